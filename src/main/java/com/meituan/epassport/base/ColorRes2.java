package com.meituan.epassport.base;

import android.support.annotation.ColorRes;

/**
 * Exposes the sign-in screens' colour ids as plain constants.
 */
public final class ColorRes2 {

    @ColorRes
    public static final int COUNTDOWN_BG_COLOR;
    @ColorRes
    public static final int COUNTDOWN_TEXT_COLOR;
    @ColorRes
    public static final int actionBarBackground;
    @ColorRes
    public static final int countdownDisabledText;
    @ColorRes
    public static final int countdownText;
    @ColorRes
    public static final int dialog_divider;
    @ColorRes
    public static final int dialog_window_background;
    @ColorRes
    public static final int dropDownBackground;
    @ColorRes
    public static final int dropDownItemText;
    @ColorRes
    public static final int get_code_countdown_text;
    @ColorRes
    public static final int get_code_text;
    @ColorRes
    public static final int h;
    @ColorRes
    public static final int j;
    @ColorRes
    public static final int l;
    @ColorRes
    public static final int n;
    @ColorRes
    public static final int o;
    @ColorRes
    public static final int overlay_background;
    @ColorRes
    public static final int tabTextNormal;
    @ColorRes
    public static final int tabTextSelected;
    @ColorRes
    public static final int themeColor;
    @ColorRes
    public static final int toolbarText;
    @ColorRes
    public static final int underline;

    static {
        COUNTDOWN_BG_COLOR = R.color.ep_sdk_countdown_bg_color;
        COUNTDOWN_TEXT_COLOR = R.color.ep_sdk_countdown_text;
        actionBarBackground = R.color.ep_sdk_action_bar_background;
        countdownDisabledText = R.color.ep_sdk_countdown_disabled_text;
        countdownText = R.color.ep_sdk_countdown_text;
        dialog_divider = R.color.ep_sdk_dialog_divider;
        dialog_window_background = R.color.ep_sdk_dialog_window_background;
        dropDownBackground = R.color.ep_sdk_drop_down_background;
        dropDownItemText = R.color.ep_sdk_drop_down_item_text;
        get_code_countdown_text = R.color.ep_sdk_countdown_text;
        get_code_text = R.color.ep_sdk_theme_color;
        h = R.color.ep_sdk_countdown_bg_color;
        j = R.color.ep_sdk_dialog_divider;
        l = R.color.ep_sdk_countdown_text;
        n = R.color.ep_sdk_title_text;
        o = R.color.ep_sdk_secondary_text;
        overlay_background = R.color.ep_sdk_overlay_background;
        tabTextNormal = R.color.ep_sdk_tab_text_normal;
        tabTextSelected = R.color.ep_sdk_tab_text_selected;
        themeColor = R.color.ep_sdk_theme_color;
        toolbarText = R.color.ep_sdk_toolbar_text;
        underline = R.color.ep_sdk_underline;
    }
}
