package com.dianping.judas.util;

import android.util.Log;

/**
 * The tracking SDK's log, under the tag "judas".
 */
public class L {
    private static final String TAG = "judas";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
