package com.meituan.metrics.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Wall-clock helpers of the metrics SDK. */
public class TimeUtil {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** {@code millis} as "yyyy-MM-dd HH:mm:ss.SSS" in local time. */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }

    /** Today as the number yyyyMMdd (local time). */
    public static long getDayDate() {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }
}
