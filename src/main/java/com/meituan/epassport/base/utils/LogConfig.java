package com.meituan.epassport.base.utils;

import android.util.Log;

/**
 * Debug logging of the SDK, on when the host's config says debug mode.
 */
public final class LogConfig {

    public static boolean debugMode;

    private LogConfig() {
    }

    public static void log(String tag, String message) {
        if (debugMode) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
