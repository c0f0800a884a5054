/*
 * Exposes one int id, set at class load, not a compile-time constant.
 */
package com.sankuai.titans.widget;

public final class LayoutRes2 {
    public static final int layoutId;

    static {
        layoutId = 2131558400;
    }
}
