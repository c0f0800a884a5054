package com.meituan.epassport.manage;

import android.support.annotation.ColorRes;

/**
 * Exposes the account-management screens' colour ids as plain constants.
 */
public final class ColorRes2 {

    @ColorRes
    public static final int countdownBackground;
    @ColorRes
    public static final int countdownButtonBackground;
    @ColorRes
    public static final int countdownTextColor;
    @ColorRes
    public static final int countdownTextEnabled;
    @ColorRes
    public static final int countdown_button_bg;
    @ColorRes
    public static final int epassport_button_background;
    @ColorRes
    public static final int maskColor;
    @ColorRes
    public static final int normalTextColor;
    @ColorRes
    public static final int selectedTextColor;
    @ColorRes
    public static final int stepDividerActiveColor;
    @ColorRes
    public static final int stepDividerColor;
    @ColorRes
    public static final int stepNumberHighlightColorV2;
    @ColorRes
    public static final int stepNumberTextColor;
    @ColorRes
    public static final int stepNumberTextColorV2;
    @ColorRes
    public static final int stepViewV2Background;

    static {
        countdownBackground = R.color.ep_manage_countdown_background;
        countdownButtonBackground = R.color.ep_manage_countdown_button_background;
        countdownTextColor = R.color.ep_manage_countdown_text_color;
        countdownTextEnabled = R.color.ep_manage_countdown_text_enabled;
        countdown_button_bg = R.color.ep_manage_countdown_button_bg;
        epassport_button_background = R.color.ep_manage_button_background;
        maskColor = R.color.ep_manage_mask_color;
        normalTextColor = R.color.ep_manage_normal_text_color;
        selectedTextColor = R.color.ep_manage_selected_text_color;
        stepDividerActiveColor = R.color.ep_manage_step_divider_active_color;
        stepDividerColor = R.color.ep_manage_step_divider_color;
        stepNumberHighlightColorV2 = R.color.ep_manage_step_number_highlight_color_v2;
        stepNumberTextColor = R.color.ep_manage_step_number_text_color;
        stepNumberTextColorV2 = R.color.ep_manage_step_number_text_color_v2;
        stepViewV2Background = R.color.ep_manage_step_view_v2_background;
    }
}
