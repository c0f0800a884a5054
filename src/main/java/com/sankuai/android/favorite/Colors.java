/*
 * Gives fixed names to color resource IDs used by the favorites screens.
 */
package com.sankuai.android.favorite;

public final class Colors {
    public static final int accentColor = R.color.blue;
    public static final int checkedBackground = R.color.blue_trans;
    public static final int indicatorColor = R.color.navi_blue1;
}
