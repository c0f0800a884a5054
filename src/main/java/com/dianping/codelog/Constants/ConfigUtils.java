/*
 * Accepts a class name only when it is non-empty and starts with one of four fixed package
 * prefixes.
 */
package com.dianping.codelog.Constants;

public class ConfigUtils {

    public static boolean isValidOwnClass(String className) {
        if (className == null || className.isEmpty() || (!className.startsWith("com.dianping.")
                && !className.startsWith("com.meituan.")
                && !className.startsWith("com.sankuai.")
                && !className.startsWith("com.google.zxing."))) {
            return false;
        }
        return true;
    }
}
