/*
 * Request built in one step from a more-account ticket, interCode, mobile, email and device
 * context. Setters and getters cover only ticket, interCode and mobile.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

public class MobileAccountListReq {

    /**
     * Argument order differs from field order: the ticket comes first, then interCode, mobile,
     * email and context.
     */
    public MobileAccountListReq(String moreAccountTicket, String interCode, String mobile, String email, RiskRuleLoginContext context) {
        this.moreAccountTicket = moreAccountTicket;
        this.interCode = interCode;
        this.mobile = mobile;
        this.email = email;
        this.context = context;
    }

    private String interCode;
    private String mobile;
    /**
     * email and context have no accessors, so the constructor is the only place they are set.
     */
    private String email;
    private String moreAccountTicket;

    private RiskRuleLoginContext context;

    public String getInterCode() {
        return interCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMoreAccountTicket() {
        return moreAccountTicket;
    }

    public void setInterCode(String interCode) {
        this.interCode = interCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMoreAccountTicket(String moreAccountTicket) {
        this.moreAccountTicket = moreAccountTicket;
    }
}
