/*
 * Carries a merchant account's identity, its weak-password flag and its tokens, with Gson keys
 * given by the SerializedName annotations. Three constructors fill progressively more fields. The
 * shortest leaves refreshToken, expireIn, refreshIn and password at null or 0. The longest
 * delegates to the nine-argument one and then adds the password. isWeakPassword() turns the
 * integer flag into a boolean.
 */
package com.meituan.epassport.modules.login.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商户信息
 */

public class User implements Serializable {

    /**
     * Unlike most fields here, password and login carry no SerializedName, so Gson uses the field
     * names themselves as JSON keys.
     */
    private String password;

    //用户id
    @SerializedName("bizacctid")
    private int bizAcctId;
    @SerializedName("part_type")
    private int partType;
    //用户唯一id值
    @SerializedName("part_key")
    private String partKey;
    private String login;
    // 密码是否为弱密码，1 表示是
    @SerializedName("isweakpassword")
    private int isWeakPassword;

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    //access_token过期时间
    @SerializedName("expire_in")
    private int expireIn;
    //refresh_token刷新时间
    @SerializedName("refresh_in")
    private int refreshIn;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Argument order differs from the other two constructors: accessToken comes before login and
     * isWeakPassword here. refreshToken, expireIn, refreshIn and password keep their defaults.
     */
    public User(int bizAcctId, int partType, String partKey, String accessToken, String login, int isWeakPassword) {
        this.bizAcctId = bizAcctId;
        this.partType = partType;
        this.partKey = partKey;
        this.accessToken = accessToken;
        this.login = login;
        this.isWeakPassword = isWeakPassword;
    }

    public User(int bizAcctId, int partType, String partKey, String login, int isWeakPassword,
            String accessToken, String refreshToken, int expireIn, int refreshIn) {
        this.bizAcctId = bizAcctId;
        this.partType = partType;
        this.partKey = partKey;
        this.login = login;
        this.isWeakPassword = isWeakPassword;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expireIn = expireIn;
        this.refreshIn = refreshIn;
    }

    public User(int bizAcctId, int partType, String partKey, String login, int isWeakPassword,
            String accessToken, String refreshToken, int expireIn, int refreshIn, String password) {
        // Delegating keeps the nine shared assignments in one place, and password is set
        // afterwards.
        this(bizAcctId, partType, partKey, login, isWeakPassword,
                accessToken, refreshToken, expireIn, refreshIn);
        this.password = password;
    }

    public int getBizAcctId() {
        return bizAcctId;
    }

    public void setBizAcctId(int bizAcctId) {
        this.bizAcctId = bizAcctId;
    }

    public String getPartKey() {
        return partKey;
    }

    public void setPartKey(String partKey) {
        this.partKey = partKey;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * Returns the raw integer, while isWeakPassword() below reduces the same field to a boolean.
     */
    public int getIsWeakPassword() {
        return isWeakPassword;
    }

    public void setIsWeakPassword(int isWeakPassword) {
        this.isWeakPassword = isWeakPassword;
    }

    /**
     * @return 是否为弱密码
     */
    public boolean isWeakPassword() {
        // Only exactly 1 counts as weak. For example, a value of 0 or 2 returns false.
        return isWeakPassword == 1;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(int expireIn) {
        this.expireIn = expireIn;
    }

    public int getRefreshIn() {
        return refreshIn;
    }

    public void setRefreshIn(int refreshIn) {
        this.refreshIn = refreshIn;
    }
}
