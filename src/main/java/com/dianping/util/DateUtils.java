package com.dianping.util;

import java.util.Calendar;

public class DateUtils {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Midnight (local time) of the day that {@code millis} falls in. */
    public static long today(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
