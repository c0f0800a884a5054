/*
 * Entities for page-load and response errors, carrying the WebView error code, a description and
 * the failing URL on top of the Titans version. ofResponseFailure and ofResponseStatusFailure
 * share type WebResponseFailure. Their codes (12080 and 12081) are the only field that tells them
 * apart. ofReceivedError uses type WebReceivedError with code 12360.
 */
package com.sankuai.titans.statistics.impl.container;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebErrorStatistic extends WebBaseStatistic {

    /**
     * 页面加载出错
     */
    public static WebErrorStatistic ofReceivedError(String v, int errorCode, String errorDescription, String url) {
        // errorCode, description and failUrl come straight from the caller's arguments, unchanged.
        WebErrorStatistic m = new WebErrorStatistic();
        m.type = "WebReceivedError";
        m.code = "12360";
        m.recordTime = System.currentTimeMillis();
        m.titansVersion = v;
        m.errorCode = errorCode;
        m.description = errorDescription;
        m.failUrl = url;
        return m;
    }

    /**
     * Response出错
     */
    public static WebErrorStatistic ofResponseFailure(String v, int errorCode, String errorDescription, String url) {
        WebErrorStatistic m = new WebErrorStatistic();
        m.type = "WebResponseFailure";
        m.code = "12080";
        m.recordTime = System.currentTimeMillis();
        m.titansVersion = v;
        m.errorCode = errorCode;
        m.description = errorDescription;
        m.failUrl = url;
        return m;
    }

    /**
     * Response状态出错
     */
    public static WebErrorStatistic ofResponseStatusFailure(String v, int errorCode, String errorDescription, String url) {
        // Same fields as ofResponseFailure; only the code differs.
        WebErrorStatistic m = new WebErrorStatistic();
        m.type = "WebResponseFailure";
        m.code = "12081";
        m.recordTime = System.currentTimeMillis();
        m.titansVersion = v;
        m.errorCode = errorCode;
        m.description = errorDescription;
        m.failUrl = url;
        return m;
    }

    /**
     * errorCode is a primitive int, so an entity built without a factory serializes 0.
     */
    @Expose
    @SerializedName("errorCode")
    public int errorCode;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("failUrl")
    public String failUrl;
}
