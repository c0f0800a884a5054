package com.meituan.android.common.statistics.utils;

/** The statistics SDK's logging switch. */
public class LogUtils2 {
    private static volatile boolean loggingEnabled;

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }
}
