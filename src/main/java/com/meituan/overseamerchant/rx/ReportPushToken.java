/*
 * Describes one device's push token registration: account, app id, app version, phone brand,
 * channel id, device id, model, OS type and token. It is sent as addTokenReq inside AddTokenParam
 * through OsmBizService.reportPushTokenIM. Its accountId, appId, deviceId and token match the
 * fields that DisReportBody sends to delete the token.
 */
package com.meituan.overseamerchant.rx;

import android.support.annotation.Keep;

@Keep
public class ReportPushToken {
    /** 账号id **/
    private long accountId;
    private int appId;
    /** app版本 **/
    private String appVersion;
    /** 手机品牌 **/
    private String brand;
    private int channelId;
    /** 设备id **/
    private String deviceId;
    /**   机型  **/
    private String model;
    /** 系统类型 **/
    private int osType;
    /** 消息推送Token **/
    private String token;

    public long getAccountId() {
        return accountId;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrand() {
        return brand;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return model;
    }

    public int getOsType() {
        return osType;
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

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
