/*
 * Debug logging for the offline module that stays silent until enable is called. logJson
 * serializes its argument with Gson and swallows IncompatibleClassChangeError, so a Gson linkage
 * problem does not reach the caller.
 */
package com.meituan.android.offline;

import android.util.Log;

import com.google.gson.Gson;

/**
 * Offline Log
 */
public final class OfflineLog {

    private static boolean sLogEnabled = false;

    public static void enable() {
        sLogEnabled = true;
    }

    public static void logJson(Object obj) {
        try {
            if (sLogEnabled) {
                Gson gson = new Gson();
                Log.e("offline", gson.toJson(obj));
            }
        } catch (IncompatibleClassChangeError ignored) {}

    }

    public static void log(String msg) {
        if (sLogEnabled) {
            Log.e("offline", msg);
        }
    }
}
