/*
 * SSL error entity with type WebReceivedSSLError and code 12350. It records the error code, the
 * page being loaded as mainUrl, and the URL whose certificate failed as failUrl, along with the
 * Titans version.
 */
package com.sankuai.titans.statistics.impl.container;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebSslErrorStatistic extends WebBaseStatistic {

    public static WebSslErrorStatistic ofSslError(String v, int errorCode, String url, String failUrl) {
        WebSslErrorStatistic m = new WebSslErrorStatistic();
        m.type = "WebReceivedSSLError";
        m.code = "12350";
        m.recordTime = System.currentTimeMillis();
        m.titansVersion = v;
        // This errorCode is this class's own field; it extends WebBaseStatistic, not
        // WebErrorStatistic.
        m.errorCode = errorCode;
        m.mainUrl = url;
        m.failUrl = failUrl;
        return m;
    }

    @Expose
    @SerializedName("errorCode")
    public int errorCode;  //错误码

    @Expose
    @SerializedName("mainUrl")
    public String mainUrl;  //当前加载页面的url

    @Expose
    @SerializedName("failUrl")
    public String failUrl;  //证书错误的url

}
