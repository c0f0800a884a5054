package com.meituan.android.base.share;

/**
 * String resources of the share builders' texts and analytics events.
 */
public final class ShareStrings {
    public static final int share_title = R.string.share_title;
    public static final int share_channel_qq = R.string.share_channel_qq;
    public static final int share_channel_qzone = R.string.share_channel_qzone;
    public static final int share_channel_weibo = R.string.share_channel_weibo;
    public static final int share_channel_weixin_moments = R.string.share_channel_weixin_moments;
    public static final int share_deal_type2 = R.string.share_deal_type2;
    public static final int share_deal_type3 = R.string.share_deal_type3;
    public static final int share_deal_with_tags = R.string.share_deal_with_tags;
    public static final int share_deal_without_tags = R.string.share_deal_without_tags;
    public static final int share_mge_page = R.string.share_mge_page;
    public static final int share_mge_channel = R.string.share_mge_channel;
    public static final int share_poi = R.string.share_poi;
    public static final int share_topic_format = R.string.share_topic_format;
    public static final int DEAL_CATEGORY_CHANNEL_2 = R.string.share_deal_type2;
    public static final int DEAL_CATEGORY_CHANNEL_3 = R.string.share_deal_type3;
    public static final int DEAL_VALUE_TAGGED = R.string.share_deal_with_tags;
    public static final int DEAL_VALUE_UNTAGGED = R.string.share_deal_without_tags;
    public static final int POI_CATEGORY = R.string.share_poi;
    public static final int TOPIC_CATEGORY_FORMAT = R.string.share_topic_format;
    public static final int SHARE_ACTION = R.string.share_mge_channel;
    public static final int SHARE_LABEL = R.string.share_channel_weixin_friend;
    public static final int SHARE_RESULT_PRIMARY = R.string.share_result_success;
    public static final int SHARE_RESULT_SECONDARY = R.string.share_result_failed;

    private ShareStrings() {
    }
}
