/*
 * Wraps Android's Log so each message is written only while GlobalConfig.debugEnabled is set. The
 * flag is read again on every call, so changing it takes effect at once for all tags and levels.
 */
package com.dianping.imagemanager.utils;

import android.util.Log;

import com.dianping.imagemanager.base.GlobalConfig;

public class LogUtils2 {

    public static void logDebug(String tag, String msg) {
        if (GlobalConfig.debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (GlobalConfig.debugEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (GlobalConfig.debugEnabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * The throwable is passed through so its stack trace is logged with the message.
     */
    public static void logErrorWithThrowable(String tag, String msg, Throwable t) {
        if (GlobalConfig.debugEnabled) {
            Log.e(tag, msg, t);
        }
    }

    public static void logWarning(String tag, String msg) {
        if (GlobalConfig.debugEnabled) {
            Log.w(tag, msg);
        }
    }

    /**
     * Returns the same flag every log method checks, so callers can test it before building a
     * message.
     */
    public static boolean isLoggingEnabled() {
        return GlobalConfig.debugEnabled;
    }
}
