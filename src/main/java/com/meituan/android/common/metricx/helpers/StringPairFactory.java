/*
 * Eagerly created singleton that wraps two strings in a StringPair whose getValue returns the
 * first string when the static mode is 0 and the second otherwise.
 */
package com.meituan.android.common.metricx.helpers;

public class StringPairFactory {
    private static final StringPairFactory instance = new StringPairFactory();
    public static StringPairFactory getInstance() {
        return instance;
    }
    private StringPairFactory() {};

    /**
     * Inner (non-static) class, so each pair keeps a reference to the factory instance that
     * created it.
     */
    public class StringPair {
        private String first;
        private String second;
        private StringPair(String s1, String s2) {
            first = s1;
            second = s2;
        }
        public String getValue() {
            return mode == 0 ? first : second;
        }
    }

    /**
     * Starts at 1, which makes getValue return the second string.
     */
    private static int mode = 1;

    public StringPair createPair(String first, String second) {
        return new StringPair(first, second);
    }
}
