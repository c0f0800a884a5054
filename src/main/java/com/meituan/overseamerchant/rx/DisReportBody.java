/*
 * Holds the account, app, device and push token used to delete a token registration. It is nested
 * as deleteTokenReqNew inside DisTokenParam, the body of OsmBizService.disReportTokenIM, and @Keep
 * keeps its names from being shrunk away.
 */
package com.meituan.overseamerchant.rx;

import android.support.annotation.Keep;

@Keep
public class DisReportBody {
    /** 账号id **/
    private long accountId;
    private int appId;
    /** 设备id **/
    private String deviceId;
    /** 消息推送Token **/
    private String token;

    public long getAccountId() {
        return accountId;
    }

    public int getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
