package com.meituan.android.common.statistics.utils;

import android.util.Log;

/** The statistics SDK's log, written only while logging is switched on (LogUtils2). */
public class LogUtil {
    public static void e(String tag, String msg, Throwable t) {
        if (LogUtils2.isLoggingEnabled()) {
            Log.e(tag, msg, t);
        }
    }
}
