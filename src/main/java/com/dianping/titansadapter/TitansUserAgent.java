/*
 * Builds and holds the process-wide user agent string and starts the bridge. initWithContext reads
 * the package name and version, initWithAppInfo builds the string from them, and initWithUserAgent
 * stores it, registers the handler and calls JsbUtils.init. getUserAgent reads the stored value
 * back from static state.
 */
package com.dianping.titansadapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.titans.js.JsbPerformerManager;
import com.dianping.titans.js.JsbUtils;
import com.sankuai.meituan.android.knb.KnbWebUtils;

/**
 * <P>
 * webview 配置各种参数 API
 */
public class TitansUserAgent {
    /* 自定义UA */
    private static String customUserAgent = "";
    /**
     * getUserAgent uses this to pick between the two strings; it starts true, so customUserAgent
     * is returned.
     */
    private static boolean useCustomUserAgent = true;
    private static String defaultUserAgent = "";

    /**
     * @deprecated 不推荐使用。请使用 {@link #initWithAppInfo(String, String, String, TitansHandler)} 替换。
     */
    @Deprecated
    public static void initWithUserAgent(@NonNull String userAgent, @NonNull TitansHandler handler) {
        // This overwrites any earlier value, so the last init call decides what getUserAgent
        // returns.
        customUserAgent = userAgent;
        // api初始化
        JsbPerformerManager.setHandler(handler);
        JsbUtils.init();
    }

    /**
     * 使用当前app的信息初始化titans框架。
     *
     * @param context      Application或者Activity的上下文
     * @param platformId - 平台ID。
     */
    public static void initWithContext(@NonNull Context context, @NonNull String platformId, @NonNull TitansHandler handler) {
        String applicationId = context.getPackageName();
        // If the package lookup throws, the exception is swallowed and "unknown" is used as the
        // version.
        String version = "unknown";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        initWithAppInfo(platformId, applicationId, version, handler);
    }

    /**
     * @param platformId    - 准许的平台ID。
     * @param applicationId - 准许的应用ID。
     * @param version       - 应用的版本号。
     * @param handler       - Api接口回调处理。
     */
    public static void initWithAppInfo(@NonNull String platformId, @NonNull String applicationId, @NonNull String version, @NonNull TitansHandler handler) {
        // A fixed framework prefix followed by the device's Android release string.
        String originalAgent = "TitansX/13.0.1 KNB/1.2.0 android/" + Build.VERSION.RELEASE;
        String pingppPlatformId = "unknown";
        KnbWebUtils.Config knbConfig = KnbWebUtils.getConfig();
        if (knbConfig != null) {
            pingppPlatformId = knbConfig.getAppName();
        }
        // Falls back to "unknown" when the KNB config is null or its app name is null or empty.
        pingppPlatformId = TextUtils.isEmpty(pingppPlatformId) ? "unknown" : pingppPlatformId;
        // For example, platform "p", application "com.x", version "1.0" and app name "n" give
        // "...android/<release> p/com.x/1.0 App/n/1.0"; the version appears twice.
        String allowedUserAgent = originalAgent + " " + platformId + "/" + applicationId + "/" + version
                + " App/" + pingppPlatformId + "/" + version;
        initWithUserAgent(allowedUserAgent, handler);
    }

    /**
     * Returns an empty string if no init method has run yet.
     */
    public static String getUserAgent() {
        String userAgent = useCustomUserAgent ? customUserAgent : defaultUserAgent;
        return userAgent;
    }
}
