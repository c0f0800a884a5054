package com.sankuai.android.share;

/**
 * The share panel's dialog theme.
 */
public final class ShareStyles {
    public static final int sharePanelDialog = R.style.SharePanelDialog;

    private ShareStyles() {
    }
}
