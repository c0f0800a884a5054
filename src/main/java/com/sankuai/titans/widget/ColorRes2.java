/*
 * Exposes one int id, set at class load, not a compile-time constant.
 */
package com.sankuai.titans.widget;

public final class ColorRes2 {
    public static final int colorId;

    static {
        colorId = 2131099651;
    }
}
