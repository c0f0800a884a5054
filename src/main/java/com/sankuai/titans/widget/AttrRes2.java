/*
 * Exposes one int id, set at class load, not a compile-time constant.
 */
package com.sankuai.titans.widget;

public final class AttrRes2 {
    public static final int attrId;

    static {
        attrId = 2130772064;
    }
}
