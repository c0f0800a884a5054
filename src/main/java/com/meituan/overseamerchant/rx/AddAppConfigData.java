/*
 * Plain mutable holder pairing a named data value with the account, app and device it belongs to,
 * filled through setters and read through getters.
 */
package com.meituan.overseamerchant.rx;

import android.support.annotation.Keep;

@Keep
public class AddAppConfigData {
    private long accountId;
    private int appId;
    private String dataName;
    private String dataValue;
    private String deviceId;

    public long getAccountId() {
        return accountId;
    }

    public int getAppId() {
        return appId;
    }

    public String getDataName() {
        return dataName;
    }

    public String getDataValue() {
        return dataValue;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
