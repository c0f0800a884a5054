package com.dianping.nvnetwork.util;

/**
 * Log of the NV network client, under the tag "nvnetwork".
 */
public class Log {
    private static final String TAG = "nvnetwork";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
