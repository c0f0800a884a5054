package com.dianping.networklog;

import android.text.TextUtils;

/**
 * The SDKs' entry to the network log: each line goes to Logan under its type, tags first in
 * brackets, and to the listener set by the monitor.
 */
public class NetworkLog {
    private static volatile NetworkLogListener listener;

    public static void setLogListener(NetworkLogListener logListener) {
        listener = logListener;
    }

    public static void write(String log, int type) {
        Logan.w(log, type);
        NetworkLogListener l = listener;
        if (l != null) {
            l.onLog(log, type);
        }
    }

    public static void writeTagged(String log, int type, String[] tags) {
        write(tags == null || tags.length == 0 ? log : "[" + TextUtils.join(",", tags) + "] " + log, type);
    }

    public static void flush() {
        Logan.appenderFlush();
    }
}
