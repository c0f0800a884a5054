package com.meituan.passport.exception.monitor;

import com.meituan.passport.utils.PassportLog;

/** Reports the passport SDK's failures, by kind, title and detail, to the passport log. */
public final class ExceptionMonitor {
    private static final ExceptionMonitor INSTANCE = new ExceptionMonitor();

    private ExceptionMonitor() {
    }

    public static ExceptionMonitor getInstance() {
        return INSTANCE;
    }

    public void report(String kind, String title, String detail) {
        PassportLog.logMessage("exception", kind, title + ", " + detail);
    }
}
