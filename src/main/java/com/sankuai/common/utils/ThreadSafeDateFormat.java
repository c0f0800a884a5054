package com.sankuai.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date pattern that may be shared between threads: each format call runs on its own copy.
 */
public class e {
    private final String pattern;

    public e(String pattern) {
        this.pattern = pattern;
    }

    public String a(Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
