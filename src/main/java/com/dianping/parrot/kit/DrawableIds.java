package com.dianping.parrot.kit;

/**
 * Drawable ids of the chat kit.
 */
public final class DrawableIds {
    public static final int avatar_receiver_default = R.drawable.avatar_receiver_default;
    public static final int avatar_sender_default = R.drawable.avatar_sender_default;
    public static final int cameraFunctionIcon = R.drawable.camera_function_icon;
    public static final int chat_logo = R.drawable.chat_logo;
    public static final int common_app_icon = R.drawable.common_app_icon;
    public static final int icon = R.drawable.icon;
    public static final int ic_emotion = R.drawable.ic_emotion;
    public static final int ic_keyboard = R.drawable.ic_keyboard;
    public static final int illegalMessageIcon = R.drawable.illegal_message_icon;
    public static final int illegal_icon = R.drawable.illegal_icon;
    public static final int illicitPlaceholder = R.drawable.illicit_placeholder;
    public static final int imageFunctionIcon = R.drawable.image_function_icon;
    public static final int imagePlaceholder = R.drawable.image_placeholder;
    public static final int image_default = R.drawable.image_default;
    public static final int pageIndicatorDot = R.drawable.page_indicator_dot;
}
