package com.meituan.passport.utils;

import com.meituan.passport.pojo.User;

/**
 * Reports a change of the signed-in user to the passport log.
 */
public final class ExChangeLoginReporter {

    private ExChangeLoginReporter() {
    }

    public static void report(User fall, User fallAfter) {
        PassportLog.logFormatted("exchangeLogin", "from %s to %s",
                fall == null ? -1L : fall.id, fallAfter == null ? -1L : fallAfter.id);
    }
}
