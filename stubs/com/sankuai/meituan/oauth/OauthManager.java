// Stand-in for the third-party OAuth sign-in module (a sign-in service, not rebuilt here): no
// account is ever signed in, so the share channels that need one open the sign-in screen.
package com.sankuai.meituan.oauth;

import android.content.Context;

public class OauthManager {
    private static OauthManager instance;

    public static synchronized OauthManager getOauthManager(Context context) {
        if (instance == null) {
            instance = new OauthManager();
        }
        return instance;
    }

    public boolean isOauthLogin(String type) {
        return false;
    }

    public OauthResult getOauthResult(String type) {
        return null;
    }

    public Oauth getOauth(String type) {
        return new Oauth();
    }

    /** No share address is known without a sign-in service. */
    public String genShareUrl(String type) {
        return null;
    }
}
