package com.sankuai.android.share;

/**
 * Layouts of the share panel and of the share card templates.
 */
public final class ShareLayouts {
    public static final int sharePanel = R.layout.share_panel;
    public static final int poi_template = R.layout.share_poi_template;
    public static final int deal_template = R.layout.share_deal_template;
    public static final int hotel_template = R.layout.share_hotel_template;
    public static final int movie_template = R.layout.share_movie_template;

    private ShareLayouts() {
    }
}
