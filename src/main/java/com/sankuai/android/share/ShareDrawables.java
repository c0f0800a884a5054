package com.sankuai.android.share;

/**
 * The shade behind the share panel's preview.
 */
public final class ShareDrawables {
    public static final int penalShadeResId = R.drawable.share_panel_shade;

    private ShareDrawables() {
    }
}
