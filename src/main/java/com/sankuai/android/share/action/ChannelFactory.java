/*
 * Maps a ShareHandler.ShareChannel value to a new share action bound to the given Context, so
 * callers get a ShareHandler without naming concrete classes. Each call builds a fresh instance,
 * and no state is kept between calls.
 */
package com.sankuai.android.share.action;

import android.content.Context;

import com.sankuai.android.share.interfaces.ShareHandler;

public class ChannelFactory {

    public static ShareHandler createChannel(Context context, ShareHandler.ShareChannel channelType) {
        BaseShareAction shareAction = null;
        switch (channelType) {
            // Both WEIXIN_FRIEDN and WEIXIN_CIRCLE build the same class, and only this case passes
            // channelType on, so that class can tell the two apart.
            case WEIXIN_FRIEDN:
            case WEIXIN_CIRCLE:
                shareAction = new WeixinChannel(context, channelType);
                break;
            case SINA_WEIBO:
                shareAction = new WeiboAction(context);
                break;
            case RENREN:
                shareAction = new RenrenAction(context);
                break;
            case EMAIL:
                shareAction = new EmailAction(context);
                break;
            case SMS:
                shareAction = new SmsAction(context);
                break;
            case COPY:
                shareAction = new ClipboardAction(context);
                break;
            case QQ:
                shareAction = new QQChannel(context);
                break;
            case QZONE:
                shareAction = new QzoneChannel(context);
                break;
            case TENCENT_WEIBO:
                shareAction = new TencentWeiboChannel(context);
                break;
            case MORE_SHARE:
                shareAction = new MoreShareChannel(context);
                break;
        }

        // An enum value with no case leaves shareAction null and fails here with an unchecked
        // exception naming the value, so null is never returned; a null channelType fails earlier
        // with a NullPointerException from the switch.
        if (shareAction == null) {
            throw new RuntimeException("base is null, Can not find the channel according to the channelType. Is the channelType exist ? " +
                    "【channelTye = " + channelType + "】");
        }
        return shareAction;
    }
}
