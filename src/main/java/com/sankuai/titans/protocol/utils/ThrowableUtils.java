/*
 * Turns a throwable into loggable text: the message alone for an unknown host, otherwise the full
 * stack trace.
 */
package com.sankuai.titans.protocol.utils;

import android.util.Log;

import java.net.UnknownHostException;

public class ThrowableUtils {

    public static String getErrorMessage(Throwable tr) {
        if (tr == null) {
            return "tr is null!";
        }
        // Log.getStackTraceString returns an empty string when the throwable's cause chain holds
        // an UnknownHostException, so the message is returned here. This check looks only at the
        // top-level throwable.
        if (tr instanceof UnknownHostException) {
            return tr.getMessage();
        } else {
            return Log.getStackTraceString(tr);
        }
    }
}
