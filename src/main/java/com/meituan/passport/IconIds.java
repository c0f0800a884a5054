package com.meituan.passport;

import com.meituan.overseamerchant.R;

/** The backgrounds of the first and last rows of the passport SDK's list dialog. */
public final class IconIds {
    public static final int iconListItemTop = R.drawable.passport_list_item_top;
    public static final int iconListItemBottom = R.drawable.passport_list_item_bottom;

    private IconIds() {
    }
}
