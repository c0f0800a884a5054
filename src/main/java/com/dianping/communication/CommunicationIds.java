package com.dianping.communication;

/**
 * View ids of the chat plug-ins' layouts.
 */
public final class CommunicationIds {
    public static final int animbutton = R.id.animbutton;
    public static final int back = R.id.back;
    public static final int desc = R.id.desc;
    public static final int dialog_title = R.id.dialog_title;
    public static final int empty_view = R.id.empty_view;
    public static final int img = R.id.img;
    public static final int insale_price = R.id.insale_price;
    public static final int item_taocan_cover_iv = R.id.item_taocan_cover_iv;
    public static final int item_taocan_des_tv = R.id.item_taocan_des_tv;
    public static final int item_taocan_market_price_tv = R.id.item_taocan_market_price_tv;
    public static final int item_taocan_name_tv = R.id.item_taocan_name_tv;
    public static final int item_taocan_origin_price_tv = R.id.item_taocan_origin_price_tv;
    public static final int item_type_title_tv = R.id.item_type_title_tv;
    public static final int marke_price = R.id.marke_price;
    public static final int one_button = R.id.one_button;
    public static final int second_button = R.id.second_button;
    public static final int send_dialog_list = R.id.send_dialog_list;
    public static final int sendtitle = R.id.sendtitle;
    public static final int small_item_image = R.id.small_item_image;
    public static final int small_item_title = R.id.small_item_title;
    public static final int third_button = R.id.third_button;
    public static final int tipContent = R.id.tipContent;
    public static final int title = R.id.title;
    public static final int tuanCover = R.id.tuanCover;
    public static final int tuanMarketPrice = R.id.tuanMarketPrice;
    public static final int tuanOriginPrice = R.id.tuanOriginPrice;
    public static final int tuanTitle = R.id.tuanTitle;
    public static final int tuanTypeTitle = R.id.tuanTypeTitle;
    public static final int tv_content = R.id.tv_content;
}
