package com.meituan.epassport.base;

import android.support.annotation.ColorRes;

/**
 * Exposes the default theme background colour id as a plain constant.
 */
public final class ResColor {
    @ColorRes
    public static final int themeBackground;

    static {
        themeBackground = R.color.ep_sdk_theme_background;
    }
}
