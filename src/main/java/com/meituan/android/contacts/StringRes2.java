/*
 * A single string resource id constant, hintText, for the contacts module.
 */
package com.meituan.android.contacts;

public final class StringRes2 {
    public static final int hintText = 2131100392;
}
