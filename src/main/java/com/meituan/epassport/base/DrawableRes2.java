package com.meituan.epassport.base;

import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;

/**
 * Exposes the sign-in screens' drawable ids (and the theme's default sizes) as plain constants.
 */
public final class DrawableRes2 {

    @DrawableRes
    public static final int actionBarBackground;
    @DrawableRes
    public static final int biz_line_tag_bg;
    @DrawableRes
    public static final int buttonBackground;
    @DrawableRes
    public static final int checkBoxBackground;
    @DimenRes
    public static final int d;
    @DrawableRes
    public static final int defaultBack;
    @DrawableRes
    public static final int defaultRightIcon;
    @DrawableRes
    public static final int dialog_background;
    @DrawableRes
    public static final int drop_down_arrow;
    @DrawableRes
    public static final int dropdownClosed;
    @DrawableRes
    public static final int dropdownOpened;
    @ColorRes
    public static final int g;
    @DrawableRes
    public static final int ic_input_clear;
    @DimenRes
    public static final int k;
    @DimenRes
    public static final int p;
    @DrawableRes
    public static final int passwordHidden;
    @DrawableRes
    public static final int passwordVisible;
    @DrawableRes
    public static final int password_toggle;
    @DrawableRes
    public static final int prettyPasswordHidden;
    @DrawableRes
    public static final int prettyPasswordVisible;

    static {
        actionBarBackground = R.drawable.ep_sdk_action_bar_background;
        biz_line_tag_bg = R.drawable.ep_sdk_biz_line_tag_bg;
        buttonBackground = R.drawable.ep_sdk_button_background;
        checkBoxBackground = R.drawable.ep_sdk_check_box_background;
        d = R.dimen.ep_sdk_theme_text_size;
        defaultBack = R.drawable.ep_sdk_default_back;
        defaultRightIcon = R.drawable.ep_sdk_default_right_icon;
        dialog_background = R.drawable.ep_sdk_dialog_background;
        drop_down_arrow = R.drawable.ep_sdk_drop_down_arrow;
        dropdownClosed = R.drawable.ep_sdk_drop_down_arrow;
        dropdownOpened = R.drawable.ep_sdk_drop_down_arrow;
        g = R.color.ep_sdk_theme_background;
        ic_input_clear = R.drawable.ep_sdk_ic_input_clear;
        k = R.dimen.ep_sdk_theme_margin;
        p = R.dimen.ep_sdk_theme_corner_radius;
        passwordHidden = R.drawable.ep_sdk_password_hidden;
        passwordVisible = R.drawable.ep_sdk_password_visible;
        password_toggle = R.drawable.ep_sdk_password_visible;
        prettyPasswordHidden = R.drawable.ep_sdk_password_hidden;
        prettyPasswordVisible = R.drawable.ep_sdk_password_visible;
    }
}
