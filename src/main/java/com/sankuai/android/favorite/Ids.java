package com.sankuai.android.favorite;

/**
 * View and menu item ids that the favourite screens look up.
 */
public final class Ids {
    public static final int slidingTabs = R.id.sliding_tabs;
    public static final int viewPager = R.id.view_pager;
    public static final int tabTitle = R.id.tab_title;
    public static final int menuEdit = R.id.menu_edit;
    public static final int menuActionText = R.id.menu_action_text;
    public static final int delete_button = R.id.delete_button;
    public static final int empty_default = R.id.empty_default;
    public static final int empty_favorite = R.id.empty_favorite;
    public static final int empty_text = R.id.empty_text;
    public static final int itemFrame = R.id.item_frame;
    public static final int itemContent = R.id.item_content;
    public static final int checkBox = R.id.check_box;
    public static final int image = R.id.image;
    public static final int thumbnail = R.id.thumbnail;
    public static final int badge = R.id.badge;
    public static final int icon = R.id.icon;
    public static final int title = R.id.title;
    public static final int subtitle = R.id.subtitle;
    public static final int price = R.id.price;
    public static final int originalPrice = R.id.original_price;
    public static final int sales = R.id.sales;
    public static final int distance = R.id.distance;
    public static final int tagLayout = R.id.tag_layout;
    public static final int ratingBar = R.id.rating_bar;
    public static final int score = R.id.score;
    public static final int infoLayout = R.id.info_layout;
    public static final int info1 = R.id.info1;
    public static final int info2 = R.id.info2;
    public static final int info3 = R.id.info3;
    public static final int bottomLayout = R.id.bottom_layout;
    public static final int label = R.id.label;
}
