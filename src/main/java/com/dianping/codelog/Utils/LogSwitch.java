package com.dianping.codelog.Utils;

import android.content.Context;

/** Code-log lines go to logcat only in a debuggable build (and never before init gives a context). */
public class LogSwitch {
    public static boolean isLoggable(Context context) {
        return context != null && AppUtils.isDebug(context);
    }
}
