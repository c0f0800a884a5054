package com.meituan.epassport.base.utils;

import android.util.Log;

/**
 * The SDK's log lines, one tag for all: errors always, steps of a login as it runs.
 */
public final class LogUtils2 {

    private static final String TAG = "EPassport";

    private LogUtils2() {
    }

    public static void e(String tag, String message) {
        Log.e(TAG, tag + ": " + message);
    }

    public static void error(String where, Throwable throwable) {
        Log.e(TAG, where, throwable);
    }

    public static void logError(String where, Throwable throwable) {
        error(where, throwable);
    }

    public static void logException(String where, Throwable throwable) {
        error(where, throwable);
    }

    /**
     * Login steps; type 1 is the password login, 2 the SMS login.
     */
    public static void logStart(int type) {
        Log.i(TAG, "login start, type " + type);
    }

    public static void logSuccess(int type) {
        Log.i(TAG, "login success, type " + type);
    }

    public static void logError(int type, Throwable throwable) {
        Log.e(TAG, "login failed, type " + type, throwable);
    }

    public static void logSmsSuccess() {
        Log.i(TAG, "sms code sent");
    }

    public static void logSmsError(Throwable throwable) {
        Log.e(TAG, "sms code failed", throwable);
    }
}
