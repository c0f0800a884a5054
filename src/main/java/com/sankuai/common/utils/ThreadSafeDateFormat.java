package com.sankuai.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date pattern that may be shared between threads: each format call runs on its own copy.
 */
public class ThreadSafeDateFormat {
    private final String pattern;

    public ThreadSafeDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
