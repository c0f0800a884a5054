/*
 * Request carrying a mobile number, its interCode and the device context. The constructor sets all
 * three together, and setters can change each one later.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

public class NativeMobileLoginSmsCodeRequestDTO {

    private String mobile;
    private String interCode;
    
    private RiskRuleLoginContext context;

    /**
     * Takes mobile before interCode, the reverse of NativeMobileSmsCodeLoginRequestDTO; both are
     * Strings, so a swap compiles without warning.
     */
    public NativeMobileLoginSmsCodeRequestDTO(String mobile, String interCode, RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.interCode = interCode;
        this.context = context;
    }

    public RiskRuleLoginContext getContext() {
        return context;
    }

    public String getInterCode() {
        return interCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setContext(RiskRuleLoginContext context) {
        this.context = context;
    }

    public void setInterCode(String interCode) {
        this.interCode = interCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
