/*
 * Exposes three int ids, each set at class load rather than as compile-time constants.
 */
package com.sankuai.titans.widget;

public final class DrawableRes2 {
    public static final int drawableIdOne;
    public static final int drawableIdTwo;
    public static final int drawableIdThree;

    static {
        drawableIdOne = 2131230727;
        drawableIdTwo = 2131230731;
        drawableIdThree = 2131230734;
    }
}
