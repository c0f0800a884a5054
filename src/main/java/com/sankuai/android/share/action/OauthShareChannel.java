/*
 * Base for share channels that need an OAuth login first: a subclass calls startOauthLogin with
 * its type string when no login is stored, which opens OauthLoginActivity for that type.
 */
package com.sankuai.android.share.action;

import android.content.Context;
import android.content.Intent;

import com.sankuai.android.share.util.ShareUtil;
import com.sankuai.meituan.oauth.OauthLoginActivity;

public abstract class OauthShareChannel extends BaseShareAction {

    public OauthShareChannel(Context context) {
        super(context);
    }

    protected void startOauthLogin(String sharetype) {
        Intent intent = new Intent(context, OauthLoginActivity.class);
        intent.putExtra("type", sharetype);
        intent.putExtra("needlogin", false);
        ShareUtil.startActivity(context, intent);
    }
}
