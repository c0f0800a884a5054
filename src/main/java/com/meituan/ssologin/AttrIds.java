/*
 * Holds four fixed integer attribute ids as public constants for other code to reference.
 */
package com.meituan.ssologin;

public final class AttrIds {
    public static final int attrIdPrimary = 2130771994;
    public static final int attrIdQuaternary = 2130772033;
    public static final int attrIdSecondary = 2130771995;
    public static final int attrIdTertiary = 2130772032;
}
