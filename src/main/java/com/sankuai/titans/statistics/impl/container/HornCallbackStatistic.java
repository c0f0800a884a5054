/*
 * Builds entities that count Horn callbacks. The public ofCallbackCount passes the fixed code
 * 32041 to the private getEntity, which stamps type HornCallbackCount and the current time. The
 * configuration's version string travels in the version field.
 */
package com.sankuai.titans.statistics.impl.container;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.statistics.impl.base.BaseStatistic;

public class HornCallbackStatistic extends BaseStatistic {

    /**
     * 统计Horn回调的版本
     */
    private static HornCallbackStatistic getEntity(String v, String code) {
        // The message is never set here, so it is serialized as null or omitted, depending on the
        // Gson settings.
        HornCallbackStatistic m = new HornCallbackStatistic();
        m.code = code;
        m.type = "HornCallbackCount";
        m.recordTime = System.currentTimeMillis();
        m.version = v;
        return m;
    }
    public static HornCallbackStatistic ofCallbackCount(String v) {
        return getEntity(v, "32041");
    }

    @Expose
    @SerializedName("version")
    public String version;  //horn配置文件中version字段

}
