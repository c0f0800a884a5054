/*
 * Entities for failed jumps from the web container to an app, holding the target URL and the
 * adapter version. Both factories use type WebJumpAppFailure. ofJumpAppFailure (12052) stores a
 * throwable's stack trace as the message, while ofJumpAppError (12051) leaves the message null.
 * The class extends BaseStatistic directly, so it has no titansVersion.
 */
package com.sankuai.titans.statistics.impl.container;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.statistics.impl.base.BaseStatistic;

public class WebJumpStatistic extends BaseStatistic {

    public static WebJumpStatistic ofJumpAppFailure(String adapterVersion, String url, Throwable throwable) {
        WebJumpStatistic m = new WebJumpStatistic();
        m.type = "WebJumpAppFailure";
        m.code = "12052";
        m.jumpUrl = url;
        m.recordTime = System.currentTimeMillis();
        m.adapterVersion = adapterVersion;
        m.message = Log.getStackTraceString(throwable);
        return m;
    }

    /**
     * No throwable is taken, so the message stays null and code 12051 marks this case.
     */
    public static WebJumpStatistic ofJumpAppError(String adapterVersion, String url) {
        WebJumpStatistic m = new WebJumpStatistic();
        m.type = "WebJumpAppFailure";
        m.code = "12051";
        m.jumpUrl = url;
        m.recordTime = System.currentTimeMillis();
        m.adapterVersion = adapterVersion;
        return m;
    }

    @Expose
    @SerializedName("jumpUrl")
    public String jumpUrl;

    @Expose
    @SerializedName("adapterVersion")
    public String adapterVersion;
}
