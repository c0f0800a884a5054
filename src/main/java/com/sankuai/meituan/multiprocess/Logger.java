/*
 * Routes all logging through printError and printInfo, which write to the platform log only when
 * the host configuration is in debug mode. The log, report and tag variants differ only in how
 * they build the tag and the text. Each call reads the config, so GlobalHolder.init must run
 * first.
 */
package com.sankuai.meituan.multiprocess;

import android.util.Log;

public class Logger {

    public static void logError(String tag, String errorMsg) {
        printError(tag, errorMsg);
    }

    public static void logThrowable(String tag, Throwable ex) {
        // String.valueOf turns a null exception message into the text "null", so Log always gets a
        // string.
        printError(tag, String.valueOf(ex.getMessage()));
    }

    public static void reportError(String tag, String errorMsg) {
        printError(tag, errorMsg);
    }

    public static void reportThrowable(String tag, Throwable ex) {
        printError(tag, String.valueOf(ex.getMessage()));
    }

    public static void printError(String tag, String errorMsg) {
        if (GlobalHolder.getConfig().isDebug()) {
            Log.e(tag, errorMsg);
        }
    }

    public static void logInfo(String msg) {
        // Messages without a tag use the fixed tag MPLog.
        printInfo("MPLog", msg);
    }

    public static void printInfo(String tag, String msg) {
        if (GlobalHolder.getConfig().isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void logInfoMessage(String msg) {
        logInfo(msg);
    }

    public static void logInfoWithTag(String tag, String msg) {
        printInfo(tag, msg);
    }

}
