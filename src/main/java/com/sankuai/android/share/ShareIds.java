package com.sankuai.android.share;

/**
 * View ids of the share panel.
 */
public final class ShareIds {
    public static final int panelContent = R.id.share_panel_content;
    public static final int panelMask = R.id.share_panel_mask;
    public static final int shareRecyclerView = R.id.share_recycler_view;
    public static final int previewImage = R.id.share_preview_image;
    public static final int previewContainer = R.id.share_preview_container;
    public static final int cancelButton = R.id.share_cancel;

    private ShareIds() {
    }
}
