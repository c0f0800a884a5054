/*
 * Request naming which account to log in with after a mobile account lookup. It holds account,
 * interCode, mobile, the more-account ticket, clientId, email and device context. The fields match
 * MobileAccountListReq plus account and clientId, so the same ticket, interCode and mobile can be
 * passed on.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

public class NativeSelectMobileAccountLoginReq {

    private String account;
    private String interCode;
    private String mobile;
    private String moreAccountTicket;

    private String clientId;

    private RiskRuleLoginContext context;

    /**
     * email has no getter or setter; the constructor is its only writer.
     */
    private String email;

    /**
     * Order is account, interCode, mobile, ticket, clientId, email, context. Six Strings in a row
     * make a swapped argument compile without error.
     */
    public NativeSelectMobileAccountLoginReq(String account, String interCode, String mobile, String moreAccountTicket, String clientId, String email, RiskRuleLoginContext context) {
        this.account = account;
        this.interCode = interCode;
        this.mobile = mobile;
        this.moreAccountTicket = moreAccountTicket;
        this.clientId = clientId;
        this.context = context;
        this.email = email;
    }

    public String getAccount() {
        return account;
    }

    public String getClientId() {
        return clientId;
    }

    public RiskRuleLoginContext getContext() {
        return context;
    }

    public String      getInterCode() {
        return interCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMoreAccountTicket() {
        return moreAccountTicket;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setContext(RiskRuleLoginContext context) {
        this.context = context;
    }

    public void setInterCode(String  interCode) {
        this.interCode = interCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMoreAccountTicket(String moreAccountTicket) {
        this.moreAccountTicket = moreAccountTicket;
    }
}
