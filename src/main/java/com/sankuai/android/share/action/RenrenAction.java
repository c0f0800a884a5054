/*
 * Posts a share to renren through OauthManager. Without an OAuth login it starts the login flow
 * and returns, so the share has to be requested again after login. Otherwise it sends comment, url
 * and access token in an HttpsRequest to the share URL.
 */
package com.sankuai.android.share.action;

import android.content.Context;
import android.net.Uri;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.meituan.oauth.HttpsRequest;
import com.sankuai.meituan.oauth.OauthManager;

public class RenrenAction extends OauthShareChannel {
    public RenrenAction(Context context) {
        super(context);
        // The manager comes from the application context and is set here, before any share call
        // can use it.
        oauthManager = OauthManager.getOauthManager(context.getApplicationContext());
    }

    private OauthManager oauthManager;

    @Override
    public void share(ShareBaseBean bean, ShareCallback callback) {
        if (!oauthManager.isOauthLogin("renren")) {
            startOauthLogin("renren");
            return;
        }

        if (bean == null) {
            return;
        }

        // Names and values alternate in the array; the URL is encoded in both fields, while the
        // description is appended as is.
        final String[] params = {"comment", bean.getDescription() + Uri.encode(bean.getUrl()), "url", Uri.encode(bean.getUrl()), "access_token", oauthManager.getOauthResult("renren").getAccessToken()};
        new HttpsRequest(oauthManager.genShareUrl("renren"), params) {
        }.excute();
    }

}
