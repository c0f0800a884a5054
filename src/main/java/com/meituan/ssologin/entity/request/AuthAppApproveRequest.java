/*
 * Mutable request bean with only the default constructor. Callers fill the client id, code
 * challenge and its method, redirect URL, state, lt, tgc and a RiskRuleLoginContext through
 * setters. Nothing is checked or defaulted, so any field left unset stays null.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

public class AuthAppApproveRequest {

    private String clientId;
    private String codeChallenge;
    private String codeChallengeMethod;
    /**
     * setContext stores the reference it is passed; it builds no new context.
     */
    private RiskRuleLoginContext context;
    private String lt;
    private String redirectUrl;
    private String state;
    private String tgc;

    public String getClientId() {
        return clientId;
    }

    public String getCodeChallenge() {
        return codeChallenge;
    }

    public String getCodeChallengeMethod() {
        return codeChallengeMethod;
    }

    public RiskRuleLoginContext getContext() {
        return context;
    }

    public String getLt() {
        return lt;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getState() {
        return state;
    }

    public String getTgc() {
        return tgc;
    }


    /**
     * Like every setter here it overwrites without checks, so a later call replaces an earlier
     * value.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCodeChallenge(String codeChallenge) {
        this.codeChallenge = codeChallenge;
    }

    public void setCodeChallengeMethod(String codeChallengeMethod) {
        this.codeChallengeMethod = codeChallengeMethod;
    }

    public void setContext(RiskRuleLoginContext context) {
        this.context = context;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTgc(String tgc) {
        this.tgc = tgc;
    }
}
