package com.dianping.util;

/**
 * The SDK's log switch over android.util.Log: a message is written when its level is at or above
 * LEVEL. LEVEL starts above every level, so nothing is written until a debug build lowers it.
 */
public class Log {
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;

    public static int LEVEL = Integer.MAX_VALUE;

    public static boolean isLoggable(int level) {
        return level >= LEVEL;
    }

    public static void d(String tag, String msg) {
        if (isLoggable(DEBUG)) android.util.Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (isLoggable(DEBUG)) android.util.Log.d(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        if (isLoggable(INFO)) android.util.Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        if (isLoggable(INFO)) android.util.Log.i(tag, msg, t);
    }

    public static void w(String tag, String msg) {
        if (isLoggable(WARN)) android.util.Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        if (isLoggable(WARN)) android.util.Log.w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        if (isLoggable(ERROR)) android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (isLoggable(ERROR)) android.util.Log.e(tag, msg, t);
    }
}
