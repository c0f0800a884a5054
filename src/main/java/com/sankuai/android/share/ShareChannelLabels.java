package com.sankuai.android.share;

import android.content.Context;

/**
 * Names of the share channels by their keys: 1 Weibo, 2 QZone, 128 WeChat friends, 256 WeChat
 * Moments, 512 QQ and 1024 the system share.
 */
public final class ShareChannelLabels {
    private ShareChannelLabels() {
    }

    /** "" for a key that names no channel. */
    public static String getChannelLabel(Context context, int shareType) {
        switch (shareType) {
            case 1:
                return context.getString(R.string.share_channel_weibo);
            case 2:
                return context.getString(R.string.share_channel_qzone);
            case 128:
                return context.getString(R.string.share_channel_weixin_friend);
            case 256:
                return context.getString(R.string.share_channel_weixin_moments);
            case 512:
                return context.getString(R.string.share_channel_qq);
            case 1024:
                return context.getString(R.string.share_channel_system);
            default:
                return "";
        }
    }
}
