/*
 * Names the dimension resource for the selected tab indicator's thickness.
 */
package com.sankuai.android.favorite;

public final class Dimens {
    public static final int indicatorThickness = R.dimen.tab_selected_indicator_thickness;
}
