/*
 * Factories for container-level events, each stamping a type, a code, the current time and the
 * Titans version passed as v. The failure factories add a message: the caller's text, or for
 * ofInitialFailure the throwable's stack trace. ofInitialStart and ofLoadUrl leave the message
 * null. WebErrorStatistic and WebSslErrorStatistic inherit titansVersion from this class.
 */
package com.sankuai.titans.statistics.impl.container;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.statistics.impl.base.BaseStatistic;

public class WebBaseStatistic extends BaseStatistic {

    /**
     * 上报预注入Cookie的错误信息
     */
    public static WebBaseStatistic ofPresetCookieFailure(String v, String msg) {
        WebBaseStatistic m = new WebBaseStatistic();
        m.type = "WebPresetCookieFailure";
        m.code = "12020";
        m.recordTime = System.currentTimeMillis();
        m.titansVersion = v;
        m.message = msg;
        return m;
    }

    /**
     * 初始化解析Horn文件的错误信息
     */
    public static WebBaseStatistic ofHornWebviewFailure(String v, String msg) {
        WebBaseStatistic m = new WebBaseStatistic();
        m.type = "HornWebviewFailure";
        // Same shape as ofPresetCookieFailure, told apart only by type HornWebviewFailure and code
        // 12290.
        m.code = "12290";
        m.recordTime = System.currentTimeMillis();
        m.titansVersion = v;
        m.message = msg;
        return m;
    }

    /**
     * 初始化开始
     */
    public static WebBaseStatistic ofInitialStart(String v) {
        WebBaseStatistic m = new WebBaseStatistic();
        m.type = "WebInitialStart";
        m.code = "32080";
        m.recordTime = System.currentTimeMillis();
        m.titansVersion = v;
        return m;
    }

    /**
     * 初始化WebView失败
     */
    public static WebBaseStatistic ofInitialFailure(String v, Throwable throwable) {
        WebBaseStatistic m = new WebBaseStatistic();
        m.type = "WebInitialFailure";
        m.code = "12340";
        m.recordTime = System.currentTimeMillis();
        m.titansVersion = v;
        // Log.getStackTraceString turns the whole throwable chain into one string; a null
        // throwable yields an empty string.
        m.message = Log.getStackTraceString(throwable);
        return m;
    }

    /**
     * LoadUrl开始
     */
    public static WebBaseStatistic ofLoadUrl(String v) {
        WebBaseStatistic m = new WebBaseStatistic();
        m.type = "WebLoadURL";
        m.code = "32000";
        m.recordTime = System.currentTimeMillis();
        m.titansVersion = v;
        return m;
    }

    /**
     * Filled from the v argument of every factory here and in the subclasses.
     */
    @Expose
    @SerializedName("titansVersion")
    public String titansVersion;  //Titans版本号
}
