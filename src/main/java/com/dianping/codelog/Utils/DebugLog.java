/*
 * Internal diagnostics for the logging library, sent to logcat at error or info priority only when
 * LogSwitch allows logging for the application context.
 */
package com.dianping.codelog.Utils;

import android.util.Log;

import com.dianping.codelog.NovaCodeLog;

public class DebugLog {

    public static void logError(String tag, String errorMsg) {

        if(LogSwitch.isLoggable(NovaCodeLog.getApplicationContext())) {
            Log.e(tag, errorMsg);
        }
    }

    public static void logInfo(String tag, String errorMsg) {
        if(LogSwitch.isLoggable(NovaCodeLog.getApplicationContext())) {
            Log.i(tag, errorMsg);
        }
    }
}
