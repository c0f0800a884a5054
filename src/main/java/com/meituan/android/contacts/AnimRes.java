/*
 * Holds the exit animation resource id that the edit page plays when it finishes.
 */
package com.meituan.android.contacts;

public final class AnimRes {
    public static final int exitAnimation = 2130772067;
}
