package com.dianping.util;

import android.util.Log;

/**
 * Static logging that sends messages to android.util.Log only when the call's priority constant is
 * at least logLevel. The default of Integer.MAX_VALUE is above every Log priority, so nothing is
 * logged until logLevel is lowered. For example, with logLevel set to Log.WARN, warn and error
 * calls log while info and debug calls do not.
 */
public class Logger {
    private static String DEFAULT_TAG = "dianping";
    public static int logLevel = Integer.MAX_VALUE;

    public static void error(String content) {
        if (Log.ERROR >= logLevel) {
            Log.e(DEFAULT_TAG, content);
        }
    }

    public static void warn(String content) {
        if (Log.WARN >= logLevel) {
            Log.w(DEFAULT_TAG, content);
        }
    }

    public static void errorWithTag(String tag, String content) {
        if (Log.ERROR >= logLevel) {
            Log.e(tag, content);
        }
    }

    public static void warnWithTag(String tag, String content) {
        if (Log.WARN >= logLevel) {
            Log.w(tag, content);
        }
    }

    public static void warnWithThrowable(String tag, String content, Throwable t) {
        if (Log.WARN >= logLevel) {
            Log.w(tag, content, t);
        }
    }

    public static void debug(String tag, String content) {
        if (Log.DEBUG >= logLevel) {
            Log.d(tag, content);
        }
    }

    public static void info(String tag, String content) {
        if (Log.INFO >= logLevel) {
            Log.i(tag, content);
        }
    }

    /**
     * The parameter shadows the field, so the field must be qualified as Logger.logLevel. It uses
     * the same comparison as the logging methods.
     */
    public static boolean isLoggable(int logLevel) {
        return logLevel >= Logger.logLevel;
    }
}
