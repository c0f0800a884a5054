/*
 * Shares to the tencent_weibo channel by sending an HttpsRequest when a stored OAuth login exists,
 * and otherwise only opens the login screen; in neither branch does this code invoke the callback.
 */
package com.sankuai.android.share.action;

import android.content.Context;
import android.net.Uri;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.meituan.oauth.HttpsRequest;
import com.sankuai.meituan.oauth.OauthManager;
import com.sankuai.meituan.oauth.OauthResult;

public class TencentWeiboChannel extends OauthShareChannel {
    private OauthManager oauthManager;
    public TencentWeiboChannel(Context context) {
        super(context);
        oauthManager = OauthManager.getOauthManager(context.getApplicationContext());
    }

    @Override
    public void share(ShareBaseBean shareBean, ShareCallback callback) {
        String type = "tencent_weibo";
        // The same type string is used for the login check, the stored result, the client id and
        // the share URL, so all four must agree.
        if (oauthManager.isOauthLogin(type)) {
            OauthResult result = oauthManager.getOauthResult(type);
            // Flat pairs: even indexes are names, odd ones values. The title is joined unencoded
            // to the encoded content, so title "A" and content "b c" give "Ab%20c".
            String[] params = new String[]{
                    "format", "json",
                    "content", shareBean.getTitle() + Uri.encode(shareBean.getContent()),
                    "pic_url", Uri.encode(shareBean.getImageUrl()),
                    "access_token", result.getAccessToken(),
                    "oauth_consumer_key", oauthManager.getOauth(type).getClientid(),
                    "openid", result.getOpenId(),
                    "oauth_version", "2.a", "scope", "all"};
            // The empty anonymous subclass adds no handling, and the outcome of excute is not
            // passed to callback.
            new HttpsRequest(oauthManager.genShareUrl(type), params) {
            }.excute();
        } else {
            startOauthLogin(type);
        }
    }
}
