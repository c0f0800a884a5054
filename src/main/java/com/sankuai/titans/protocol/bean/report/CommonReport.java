/*
 * Report tags serialized by Gson under commonTag; the private constructor means instances come
 * only from CommonReportBuilder.
 */
package com.sankuai.titans.protocol.bean.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonReport {

    @Expose
    @SerializedName("commonTag")
    public CommonTag commonTag;

    private CommonReport() {

    }

    public static class CommonTag {

        @Expose
        @SerializedName("titansCoreVersion")
        public String titansCoreVersion;
    }

    public static class CommonReportBuilder {

        /**
         * build returns this same instance, so setters called afterwards still change reports
         * already built.
         */
        CommonReport report = new CommonReport();

        public CommonReport build() {
            return report;
        }

        public CommonReportBuilder setTitansCoreVersion(String titansCoreVersion) {
            // The tag is made lazily, so commonTag stays null until a version is set.
            if (report.commonTag == null) {
                report.commonTag = new CommonTag();
            }
            report.commonTag.titansCoreVersion = titansCoreVersion;
            return this;
        }

    }
}
