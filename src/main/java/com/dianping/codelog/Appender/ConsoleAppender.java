/*
 * Mirrors log calls to Android logcat, but only while AppUtils reports the application context as
 * a debug build. open does nothing, and getInstance lazily creates the one shared instance.
 */
package com.dianping.codelog.Appender;

import android.util.Log;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.codelog.Utils.AppUtils;

/**
 * 控制台日志源
 */

public final class ConsoleAppender implements Appender {

    private static ConsoleAppender instance = null;

    private ConsoleAppender() {
    }

    public static ConsoleAppender getInstance() {
        if (instance == null) {
            instance = new ConsoleAppender();
        }
        return instance;
    }

    @Override
    public void open() {

    }

    @Override
    public void i(String tag, String msg, String msg2) {
        if (AppUtils.isDebug(NovaCodeLog.getApplicationContext())) {
            // The second argument becomes the logcat tag and the first argument is unused; e does
            // the same.
            Log.i(msg, msg2);
        }
    }

    @Override
    public void e(String tag, String msg, String msg2) {
        if (AppUtils.isDebug(NovaCodeLog.getApplicationContext())) {
            Log.e(msg, msg2);
        }
    }
}
