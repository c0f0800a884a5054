package com.meituan.epassport.base.network.model;

/**
 * Answer of /gw/token/refresh: the new token pair.
 */
public class RefreshToken extends DataBaseModel {

    private AccessToken token;

    public AccessToken getToken() {
        return token;
    }

    public void setToken(AccessToken token) {
        this.token = token;
    }
}
