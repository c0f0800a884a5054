package com.meituan.ssologin;

import android.support.annotation.ColorRes;

/**
 * The SSO screens' color resource ids under the names that their code uses.
 */
public final class ColorRes2 {

    @ColorRes
    public static final int alertText;
    @ColorRes
    public static final int colorHighlight;
    @ColorRes
    public static final int divider;
    @ColorRes
    public static final int itemText;
    @ColorRes
    public static final int letter_index_text;
    @ColorRes
    public static final int refreshColor;
    @ColorRes
    public static final int refresh_color;
    @ColorRes
    public static final int statusBar;
    @ColorRes
    public static final int status_bar_color;
    @ColorRes
    public static final int warningColor;
    @ColorRes
    public static final int warningText;
    @ColorRes
    public static final int warning_text;

    static {
        alertText = R.color.sso_alert_text;
        colorHighlight = R.color.sso_color_highlight;
        divider = R.color.sso_divider;
        itemText = R.color.sso_item_text;
        letter_index_text = R.color.sso_letter_index_text;
        refreshColor = R.color.sso_refresh_color;
        refresh_color = R.color.sso_refresh_color;
        statusBar = R.color.sso_status_bar;
        status_bar_color = R.color.sso_status_bar_color;
        warningColor = R.color.sso_warning_color;
        warningText = R.color.sso_warning_text;
        warning_text = R.color.sso_warning_text;
    }

    private ColorRes2() {
    }
}
