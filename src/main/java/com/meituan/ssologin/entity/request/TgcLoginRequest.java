/*
 * Request pairing a clientId and tgc with device context. context has no accessor, so it is fixed
 * by the constructor while clientId and tgc can be replaced later.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

public class TgcLoginRequest {

    private String clientId;

    private String tgc;

    private RiskRuleLoginContext context;

    /**
     * Takes all three fields at once; only clientId and tgc have setters afterwards.
     */
    public TgcLoginRequest(String clientId, String tgc, RiskRuleLoginContext context) {
        this.clientId = clientId;
        this.tgc = tgc;
        this.context = context;
    }

    public String getClientId() {
        return clientId;
    }

    public String getTgc() {
        return tgc;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setTgc(String tgc) {
        this.tgc = tgc;
    }
}
