/*
 * Guards required string values by throwing an AssertionError that names the key.
 */
package com.meituan.android.common.statistics.utils;

import android.text.TextUtils;

/**
 * Assert util.
 */
public final class AssertUtil {
    private AssertUtil() {
    }

    public static void assertNotNull(final String key, final String value) {
        // Both null and empty values fail, and the message says which one it was.
        if (TextUtils.isEmpty(value)) {
            throw new AssertionError("key: " + key + " cannot be " + (value == null ? "null" : "empty"));
        }
    }
}
