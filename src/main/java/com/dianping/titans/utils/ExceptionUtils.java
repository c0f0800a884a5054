package com.dianping.titans.utils;

import android.util.Log;

/**
 * Reports an exception the web container caught, under a category.
 */
public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    public static void report(String category, String message, Throwable throwable) {
        Log.e(category, message, throwable);
    }
}
