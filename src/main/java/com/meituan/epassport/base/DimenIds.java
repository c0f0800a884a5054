package com.meituan.epassport.base;

import android.support.annotation.DimenRes;

/**
 * Exposes the sign-in screens' dimension ids as plain constants.
 */
public final class DimenIds {

    @DimenRes
    public static final int defaultIconSize;
    @DimenRes
    public static final int defaultMargin;
    @DimenRes
    public static final int dialog_button_height;
    @DimenRes
    public static final int dialog_content_padding;
    @DimenRes
    public static final int dialog_divider_height;
    @DimenRes
    public static final int dialog_max_height;
    @DimenRes
    public static final int dialog_message_margin;
    @DimenRes
    public static final int dialog_single_line_height;
    @DimenRes
    public static final int keyboard_translation_offset;

    static {
        defaultIconSize = R.dimen.ep_sdk_default_icon_size;
        defaultMargin = R.dimen.ep_sdk_default_margin;
        dialog_button_height = R.dimen.ep_sdk_dialog_button_height;
        dialog_content_padding = R.dimen.ep_sdk_dialog_content_padding;
        dialog_divider_height = R.dimen.ep_sdk_dialog_divider_height;
        dialog_max_height = R.dimen.ep_sdk_dialog_max_height;
        dialog_message_margin = R.dimen.ep_sdk_dialog_message_margin;
        dialog_single_line_height = R.dimen.ep_sdk_dialog_single_line_height;
        keyboard_translation_offset = R.dimen.ep_sdk_keyboard_translation_offset;
    }
}
