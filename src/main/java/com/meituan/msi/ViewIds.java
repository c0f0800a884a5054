package com.meituan.msi;

import com.meituan.overseamerchant.R;

/** The views that the API views look up. */
public final class ViewIds {
    public static final int titleContainer = R.id.msi_modal_title_container;
    public static final int titleText = R.id.msi_modal_title;
    public static final int titleDivider = R.id.msi_modal_title_divider;
    public static final int contentText = R.id.msi_modal_content;
    public static final int editText = R.id.msi_modal_edit;
    public static final int buttonContainer = R.id.msi_modal_buttons;
    public static final int positiveButton = R.id.msi_modal_positive;
    public static final int negativeButton = R.id.msi_modal_negative;
    public static final int pickerCancel = R.id.msi_picker_cancel;
    public static final int pickerConfirm = R.id.msi_picker_confirm;
    public static final int pickerContainer = R.id.msi_picker_container;
}
