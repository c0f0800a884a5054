/*
 * Holds the fields of a mobile-number verification-code login and turns them into the form map
 * posted to the server. Instances come either from explicit values or from a string map, such as
 * one built by createPostMap. The base-class flags are fixed to false with empty codes unless they
 * are read from that map.
 */
package com.meituan.epassport.base.login.model;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

@Keep
public class MobileInfoNew extends BaseInfoNew {

    /**
     * Used by the map constructor when the map has no "interCode" entry.
     */
    public static final String DEFAULT_INTER_CODE = "86";
    private int interCode;
    private String mobile;
    private String smsCode;
    private String verifyType;
    private boolean rememberPassword;

    public MobileInfoNew(int interCode, String mobile, String smsCode, String verifyType, boolean rememberPassword) {
        super(false, "", "");
        this.interCode = interCode;
        this.mobile = mobile;
        this.smsCode = smsCode;
        this.verifyType = verifyType;
        this.rememberPassword = rememberPassword;
    }

    /**
     * Shorthand for an SMS code login: verifyType is fixed to "SMS" and rememberPassword to false.
     */
    public MobileInfoNew(int interCode, String mobile, String smsCode) {
        super(false, "", "");
        this.interCode = interCode;
        this.mobile = mobile;
        this.smsCode = smsCode;
        this.verifyType = "SMS";
        this.rememberPassword = false;
    }

    /**
     * Missing keys read as null, so Boolean.valueOf gives false and the string fields stay null;
     * only interCode has a fallback. Example: a map holding only "mobile" gives interCode 86, a
     * null smsCode and verifyType, and rememberPassword false. A non-numeric "interCode" makes
     * Integer.parseInt throw NumberFormatException.
     */
    public MobileInfoNew(@NonNull Map<String, String> map) {
        super(Boolean.valueOf(map.get("secondVerify")), map.get("requestCode"), map.get("responseCode"));
        String tempInterCode = map.get("interCode");
        if (tempInterCode == null) {
            tempInterCode = DEFAULT_INTER_CODE;
        }
        this.interCode = Integer.parseInt(tempInterCode);
        this.mobile = map.get("mobile");
        this.smsCode = map.get("smsCode");
        this.verifyType = map.get("verifyType");
        this.rememberPassword = Boolean.valueOf(map.get("rememberPassword"));
    }

    /**
     * Posts only four keys: rememberPassword and the base-class values are left out, and null
     * fields go in as null values.
     */
    @Override
    public Map<String, String> createPostMap() {
        Map<String, String> result = new HashMap<>();
        result.put("interCode", String.valueOf(this.getInterCode()));
        result.put("mobile", this.getMobile());
        result.put("smsCode", this.getSmsCode());
        result.put("verifyType", this.getVerifyType());
        return result;
    }

    public int getInterCode() {
        return interCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setInterCode(int interCode) {
        this.interCode = interCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }
}
