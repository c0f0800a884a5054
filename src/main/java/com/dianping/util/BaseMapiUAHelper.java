package com.dianping.util;

import android.content.Context;
import android.os.Build;

/** The User-Agent that MApi requests carry, built once from the app's name and version. */
public class BaseMapiUAHelper {
    private static String ua;

    public static void initUA(Context context, String appName, String version) {
        ua = "MApi 1.1 (" + appName + " " + version + "; Android " + Build.VERSION.RELEASE + ")";
    }

    public static String getUA() {
        return ua;
    }
}
