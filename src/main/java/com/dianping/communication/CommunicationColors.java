package com.dianping.communication;

/**
 * Colours of the chat plug-ins.
 */
public final class CommunicationColors {
    public static final int originPriceText = R.color.originPriceText;
    public static final int resId = R.color.resId;
    public static final int text_color_gray = R.color.text_color_gray;
}
