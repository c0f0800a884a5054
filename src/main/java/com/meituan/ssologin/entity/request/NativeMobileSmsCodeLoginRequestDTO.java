/*
 * Request for logging in with an SMS code. It holds interCode, mobile, clientId, the code, a
 * voice-verification flag and device context, all set by one constructor. Afterwards only the four
 * String fields can be read or changed.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

public class NativeMobileSmsCodeLoginRequestDTO {
    private String interCode;
    private String mobile;
    
    private String clientId;
    private String smsCode;
    
    /**
     * Set only by the constructor; no getter or setter exposes it.
     */
    private RiskRuleLoginContext context;

    /**
     * Like context, written only by the constructor and never read by an accessor.
     */
    private boolean isVoiceVerify;

    /**
     * Takes interCode before mobile, unlike NativeMobileLoginSmsCodeRequestDTO; the arguments are
     * all Strings apart from the flag, so a misordered call compiles silently.
     */
    public NativeMobileSmsCodeLoginRequestDTO(String interCode, String mobile, String clientId, String smsCode, boolean isVoiceVerify, RiskRuleLoginContext context) {
        this.interCode = interCode;
        this.mobile = mobile;
        this.clientId = clientId;
        this.smsCode = smsCode;
        this.isVoiceVerify = isVoiceVerify;
        this.context = context;
    }
    public String getClientId() {
        return clientId;
    }

    public String getInterCode() {
        return interCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setInterCode(String interCode) {
        this.interCode = interCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
