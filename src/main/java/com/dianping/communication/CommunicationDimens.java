package com.dianping.communication;

/**
 * Text sizes of the chat plug-ins.
 */
public final class CommunicationDimens {
    public static final int originPriceTextSize = R.dimen.originPriceTextSize;
    public static final int resIdSecond = R.dimen.resIdSecond;
    public static final int second_font_size = R.dimen.second_font_size;
}
