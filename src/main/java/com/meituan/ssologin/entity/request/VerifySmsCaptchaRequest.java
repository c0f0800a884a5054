/*
 * Request for checking an SMS code against an account. The constructor fills account, mobile,
 * smsCode, the voice flag and context. tgc, authStyle and clientId start null and are set only
 * through their setters, before the request is sent.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

public class VerifySmsCaptchaRequest {

    private String account;

    private String mobile;

    private String smsCode;

    private String tgc;

    private String authStyle;

    private String clientId;

    /**
     * Uses bean naming for a boolean: read with isVoiceVerify, written with setVoiceVerify.
     */
    private boolean isVoiceVerify;

    private RiskRuleLoginContext context;

    /**
     * Does not touch tgc, authStyle or clientId, so each stays null until its setter runs.
     */
    public VerifySmsCaptchaRequest(String account, String mobile, String smsCode, boolean isVoiceVerify, RiskRuleLoginContext context) {
        this.account = account;
        this.mobile = mobile;
        this.smsCode = smsCode;
        this.context = context;
        this.isVoiceVerify = isVoiceVerify;
    }

    public String getAccount() {
        return account;
    }

    public String getAuthStyle() {
        return authStyle;
    }

    public String getClientId() {
        return clientId;
    }

    public RiskRuleLoginContext getContext() {
        return context;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    /**
     * Returns null unless setTgc was called, since the constructor never sets it.
     */
    public String getTgc() {
        return tgc;
    }

    public boolean isVoiceVerify() {
        return isVoiceVerify;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAuthStyle(String authStyle) {
        this.authStyle = authStyle;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setContext(RiskRuleLoginContext context) {
        this.context = context;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setTgc(String tgc) {
        this.tgc = tgc;
    }

    /**
     * Overwrites the flag given to the constructor; the last call wins.
     */
    public void setVoiceVerify(boolean voiceVerify) {
        isVoiceVerify = voiceVerify;
    }
}
