/*
 * Holds two fixed integer string ids as public constants.
 */
package com.meituan.ssologin;

public final class StringIds {
    public static final int stringIdFirst = 2131821014;
    public static final int stringIdSecond = 2131821346;
}
