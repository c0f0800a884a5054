package com.dianping.communication;

/**
 * Drawable ids of the chat screens and plug-ins.
 */
public final class CommunicationIcons {
    public static final int addBlackListIcon = R.drawable.add_black_list_icon;
    public static final int cardIcon = R.drawable.card_icon;
    public static final int caseIcon = R.drawable.case_icon;
    public static final int defIconId = R.drawable.def_icon_id;
    public static final int defaultAvatar = R.drawable.default_avatar;
    public static final int defaultCover = R.drawable.default_cover;
    public static final int default_image = R.drawable.default_image;
    public static final int emotionIcon = R.drawable.emotion_icon;
    public static final int errorIcon = R.drawable.error_icon;
    public static final int guessIconError = R.drawable.guess_icon_error;
    public static final int guessIconPlaceholder = R.drawable.guess_icon_placeholder;
    public static final int imagePlaceholder = R.drawable.image_placeholder;
    public static final int keyboardIcon = R.drawable.keyboard_icon;
    public static final int loadingFrame1 = R.drawable.loading_frame1;
    public static final int loadingFrame2 = R.drawable.loading_frame2;
    public static final int loadingFrame3 = R.drawable.loading_frame3;
    public static final int offlineDot = R.drawable.offline_dot;
    public static final int onlineDot = R.drawable.online_dot;
    public static final int pageIndicatorDot = R.drawable.page_indicator_dot;
    public static final int physicianIcon = R.drawable.physician_icon;
    public static final int placeholderIcon = R.drawable.placeholder_icon;
    public static final int rankStatusOneLeft = R.drawable.rank_status_one_left;
    public static final int rankStatusOneRight = R.drawable.rank_status_one_right;
    public static final int rankStatusThreeLeft = R.drawable.rank_status_three_left;
    public static final int rankStatusThreeRight = R.drawable.rank_status_three_right;
    public static final int rankStatusTwoLeft = R.drawable.rank_status_two_left;
    public static final int rankStatusTwoRight = R.drawable.rank_status_two_right;
    public static final int refreshArrow = R.drawable.refresh_arrow;
    public static final int removeBlackListIcon = R.drawable.remove_black_list_icon;
    public static final int subscriptionIcon = R.drawable.subscription_icon;
    public static final int tuanIcon = R.drawable.tuan_icon;
}
