/*
 * Holds one process-wide String in a static field; it is null until setValue runs.
 */
package com.meituan.android.common.locate.provider;

public class StringHolder {
    private static String value;

    public static String getValue() {
        return value;
    }

    public static void setValue(String value) {
        StringHolder.value = value;
    }
}
