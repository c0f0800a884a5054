package com.dianping.util;

/**
 * Tagged logging for the SDK's views and services, switched by Logger.logLevel.
 */
public class LogUtils {
    public static void log(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.warnWithTag(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        if (Logger.isLoggable(android.util.Log.ERROR)) {
            android.util.Log.e(tag, msg, t);
        }
    }
}
