// Stand-in for the hotel compat SDK's exception formatter (not among the sources): an exception
// as one string, with its stack trace, for the code log.
package com.meituan.hotel.android.compat.util;

import android.util.Log;

public class ExceptionFormatter {
    public static String format(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
