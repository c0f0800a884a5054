// Stand-in for the OAuth module's sign-in result (no sign-in service here).
package com.sankuai.meituan.oauth;

public class OauthResult {
    private String accessToken;
    private String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
