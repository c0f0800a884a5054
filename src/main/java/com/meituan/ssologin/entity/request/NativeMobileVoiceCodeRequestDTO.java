/*
 * Request for a voice code holding mobile, interCode and device context, with an optional
 * voiceTemplateType and loginName. The three constructors differ only in which optional fields
 * they fill. Accessors cover mobile, interCode and context only, so the optional fields are fixed
 * once built.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

public class NativeMobileVoiceCodeRequestDTO {

    private String mobile;
    private String interCode;
    /**
     * Stays 0 when the three-argument constructor is used; no accessor reads it.
     */
    private int voiceTemplateType;
    /**
     * Filled only by the five-argument constructor and null otherwise.
     */
    private String loginName;
    
    private RiskRuleLoginContext context;

    public NativeMobileVoiceCodeRequestDTO(String mobile, String interCode,int voiceTemplateType,  RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.interCode = interCode;
        this.voiceTemplateType = voiceTemplateType;
        this.context = context;
    }

    /**
     * The only constructor that sets loginName; it also sets every other field.
     */
    public NativeMobileVoiceCodeRequestDTO(String mobile, String interCode,int voiceTemplateType, String loginName, RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.interCode = interCode;
        this.voiceTemplateType = voiceTemplateType;
        this.loginName = loginName;
        this.context = context;
    }

    /**
     * Leaves voiceTemplateType at 0 and loginName null.
     */
    public NativeMobileVoiceCodeRequestDTO(String mobile, String interCode,  RiskRuleLoginContext context) {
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
