package com.dianping.monitor;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** The monitor's settings: which server it reports to, the app version, the network-type cache. */
public class MonitorConfig {
    public static final String SERVER_PRODUCT = "product";
    public static final String SERVER_BETA = "beta";
    private static volatile String appVersion = "";
    private static volatile int bizId;

    /** Debuggable builds report to the beta server, others to the product one. */
    public static String defaultConfig(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? SERVER_BETA : SERVER_PRODUCT;
    }

    /** 1 for the beta server, 0 for the product one. */
    public static int parseMode(String serverType) {
        return SERVER_BETA.equals(serverType) ? 1 : 0;
    }

    public static void initialize(Context context) {
        appVersion = UtilTools.getVersionName(context);
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setBizId(int id) {
        bizId = id;
    }

    /** How long a read network type is reused, in milliseconds. */
    public static long getNetworkTypeCacheInterval() {
        return 10 * 1000L;
    }
}
