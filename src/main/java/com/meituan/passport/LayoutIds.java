package com.meituan.passport;

import com.meituan.overseamerchant.R;

/** The layouts of the passport SDK's slide-up and list dialogs. */
public final class LayoutIds {
    public static final int layoutSlideDialog = R.layout.passport_slide_dialog;
    public static final int layoutListDialogContent = R.layout.passport_list_dialog_content;
    public static final int layoutListItem = R.layout.passport_list_item;

    private LayoutIds() {
    }
}
