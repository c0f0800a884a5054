package com.sankuai.titans.knbweb.delegate;

import com.meituan.overseamerchant.R;

/**
 * Resource ids of the title bar's default style.
 */
public final class DelegateResIds {
    public static final int backgroundColor = R.color.knb_title_bar_background;
    public static final int textColor = R.color.knb_title_bar_text;
    public static final int iconColor = R.color.knb_title_bar_icon;
    public static final int subtitleColor = R.color.knb_title_bar_subtitle;
    public static final int progressColor = R.color.knb_title_bar_progress;
    public static final int buttonSize = R.dimen.knb_title_bar_button_size;
    public static final int iconPadding = R.dimen.knb_title_bar_icon_padding;
    public static final int titleGravity = R.integer.knb_title_bar_title_gravity;

    private DelegateResIds() {
    }
}
