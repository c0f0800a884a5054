// Stand-in for the MSI SDK's MsiLogger: writes to the Android log.
package com.meituan.msi.log;

import android.util.Log;

public class MsiLogger {
    private static final String TAG = "MSI";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
