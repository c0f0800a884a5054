/*
 * Writes codelog messages to Android logcat, using the caller string as the logcat tag. Output
 * happens only when LogSwitch allows logging for the application context, and the level argument
 * is never consulted.
 */
package com.dianping.codelog.Appender;

import android.util.Log;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.codelog.Utils.LogSwitch;

public final class LogcatAppender implements LogAppender {
    private static LogcatAppender instance;

    private LogcatAppender() {
    }

    public static LogcatAppender getInstance() {
        if (instance == null) {
            instance = new LogcatAppender();
        }
        return instance;
    }

    /**
     * Nothing is buffered here, so flush has no work to do.
     */
    @Override
    public void flush() {
    }

    @Override
    public void info(String level, String caller, String logcatMsg) {
        if(LogSwitch.isLoggable(NovaCodeLog.getApplicationContext())) {
            Log.i(caller, logcatMsg);
        }
    }

    @Override
    public void error(String level,String caller,String logcatMsg) {
        if(LogSwitch.isLoggable(NovaCodeLog.getApplicationContext())) {
            Log.e(caller, logcatMsg);
        }
    }

}
