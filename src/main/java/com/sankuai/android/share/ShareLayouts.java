package com.sankuai.android.share;

/**
 * Layouts of the share panel.
 */
public final class ShareLayouts {
    public static final int sharePanel = R.layout.share_panel;

    private ShareLayouts() {
    }
}
