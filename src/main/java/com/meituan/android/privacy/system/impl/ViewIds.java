package com.meituan.android.privacy.system.impl;

/**
 * Exposes this module's view ids as constants, so callers need not reference its R class.
 */
public final class ViewIds {
    public static final int dialogLayout = R.id.privacy_dialog_layout;
    public static final int maskLayout = R.id.privacy_mask_layout;
    public static final int cancelButton = R.id.privacy_cancel_button;
    public static final int confirmButton = R.id.privacy_confirm_button;
    public static final int titleText = R.id.privacy_title_text;
    public static final int messageText = R.id.privacy_message_text;
    public static final int detailText = R.id.privacy_detail_text;
    public static final int iconView = R.id.privacy_icon_view;
    public static final int toggleLayout = R.id.privacy_toggle_layout;
    public static final int toggleIcon = R.id.privacy_toggle_icon;
}
