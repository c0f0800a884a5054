// Stand-in for the OAuth module's client settings of one service (no sign-in service here).
package com.sankuai.meituan.oauth;

public class Oauth {
    private String clientid = "";

    public String getClientid() {
        return clientid;
    }
}
