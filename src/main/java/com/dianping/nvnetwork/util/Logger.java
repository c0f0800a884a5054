package com.dianping.nvnetwork.util;

/**
 * Tunnel log lines, written through the client's Log.
 */
public class Logger {
    public static void info(String msg) {
        Log.d(msg);
    }

    public static void debug(String msg) {
        Log.d(msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
