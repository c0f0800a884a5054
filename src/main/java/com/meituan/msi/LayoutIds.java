package com.meituan.msi;

import com.meituan.overseamerchant.R;

/** The layouts that the API views inflate. */
public final class LayoutIds {
    public static final int modal = R.layout.msi_modal;
    public static final int actionSheet = R.layout.msi_action_sheet;
    public static final int pickerDialog = R.layout.msi_picker_dialog;
}
