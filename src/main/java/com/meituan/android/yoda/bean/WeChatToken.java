/*
 * Gson-mapped OAuth token response: the access token, its lifetime in seconds from expires_in, the
 * open id and the scope. toString prints every field, including the token itself.
 */
package com.meituan.android.yoda.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WeChatToken {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("expires_in")
    public int exporesIn;
    @SerializedName("openid")
    public String openId;
    @SerializedName("scope")
    public String scope;

    @Override
    public String toString() {
        return "WeChatToken{" +
                "accessToken='" + accessToken + '\'' +
                ", exporesIn=" + exporesIn +
                ", openId='" + openId + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }
}
