package com.sankuai.android.share;

/**
 * View ids of the share panel and of the share card templates.
 */
public final class ShareIds {
    public static final int panelContent = R.id.share_panel_content;
    public static final int panelMask = R.id.share_panel_mask;
    public static final int shareRecyclerView = R.id.share_recycler_view;
    public static final int previewImage = R.id.share_preview_image;
    public static final int previewContainer = R.id.share_preview_container;
    public static final int cancelButton = R.id.share_cancel;
    public static final int template_image = R.id.share_tpl_template_image;
    public static final int poi_rating = R.id.share_tpl_poi_rating;
    public static final int poi_rating_text = R.id.share_tpl_poi_rating_text;
    public static final int poi_per_price = R.id.share_tpl_poi_per_price;
    public static final int poi_category = R.id.share_tpl_poi_category;
    public static final int poi_address = R.id.share_tpl_poi_address;
    public static final int poi_phone = R.id.share_tpl_poi_phone;
    public static final int poi_land_mark = R.id.share_tpl_poi_land_mark;
    public static final int deal_poi_name = R.id.share_tpl_deal_poi_name;
    public static final int deal_group_name = R.id.share_tpl_deal_group_name;
    public static final int deal_address = R.id.share_tpl_deal_address;
    public static final int deal_land_mark = R.id.share_tpl_deal_land_mark;
    public static final int deal_group_price = R.id.share_tpl_deal_group_price;
    public static final int deal_market_price = R.id.share_tpl_deal_market_price;
    public static final int hotel_score = R.id.share_tpl_hotel_score;
    public static final int hotel_level = R.id.share_tpl_hotel_level;
    public static final int hotel_description = R.id.share_tpl_hotel_description;
    public static final int hotel_area = R.id.share_tpl_hotel_area;
    public static final int hotel_address = R.id.share_tpl_hotel_address;
    public static final int hotel_land_mark = R.id.share_tpl_hotel_land_mark;
    public static final int movie_poster = R.id.share_tpl_movie_poster;
    public static final int movie_image = R.id.share_tpl_movie_image;
    public static final int film_name = R.id.share_tpl_film_name;
    public static final int movie_score = R.id.share_tpl_movie_score;
    public static final int movie_player = R.id.share_tpl_movie_player;
    public static final int movie_duration = R.id.share_tpl_movie_duration;
    public static final int film_type = R.id.share_tpl_film_type;
    public static final int movie_name = R.id.share_tpl_movie_name;
    public static final int movie_play_time = R.id.share_tpl_movie_play_time;
    public static final int movie_language = R.id.share_tpl_movie_language;
    public static final int movie_address = R.id.share_tpl_movie_address;

    private ShareIds() {
    }
}
