package com.sankuai.android.share.action;

import android.content.Context;

import com.sankuai.android.share.ShareMessageCache;
import com.sankuai.android.share.ShareStrings;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信好友 / 朋友圈: the channel type picks the chat or the moments timeline.
 */
public class WeixinChannel extends BaseShareAction {
    private final ShareChannel channel;

    public WeixinChannel(Context context, ShareChannel channel) {
        super(context);
        this.channel = channel;
    }

    @Override
    public void share(ShareBaseBean bean, ShareCallback callback) {
        if (bean == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context);
        if (!api.isWXAppInstalled()) {
            ShareMessageCache.showMessageRes(context, ShareStrings.weixinNotInstalled);
            if (callback != null) {
                callback.onShareResult(channel, ShareCallback.ShareResult.FAILED);
            }
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.title = bean.getTitle();
        req.description = bean.getDescription();
        req.webpageUrl = bean.getUrl();
        req.scene = channel == ShareChannel.WEIXIN_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        boolean sent = api.sendReq(req);
        if (callback != null) {
            callback.onShareResult(channel, sent ? ShareCallback.ShareResult.COMPLETE : ShareCallback.ShareResult.FAILED);
        }
    }
}
