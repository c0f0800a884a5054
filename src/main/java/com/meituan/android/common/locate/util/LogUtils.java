package com.meituan.android.common.locate.util;

import android.util.Log;

/**
 * The location SDK's log, under the "locate" tag.
 */
public class LogUtils {
    private static final String TAG = "locate";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void log(Throwable e) {
        Log.w(TAG, e);
    }

    public static void log(Class<?> source, Throwable e) {
        Log.w(TAG, source.getSimpleName(), e);
    }
}
