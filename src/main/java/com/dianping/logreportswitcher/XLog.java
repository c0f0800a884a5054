package com.dianping.logreportswitcher;

import android.util.Log;

/** The switcher's own log, written only while the app says it is a debug build. */
public class XLog {
    private static boolean enabled() {
        IInitParameter p = LogReportSwitcher.instance().getInitParameter();
        return p != null && p.isDebug();
    }

    public static void d(String tag, String msg) {
        if (enabled()) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled()) Log.e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        if (enabled()) Log.e(tag, String.valueOf(t), t);
    }
}
