package com.sankuai.android.share;

/**
 * The background behind a full-width preview.
 */
public final class ShareColors {
    public static final int shareResId = R.color.share_preview_bg;

    private ShareColors() {
    }
}
