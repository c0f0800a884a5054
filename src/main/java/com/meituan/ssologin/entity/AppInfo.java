/*
 * Holds process-wide app settings in one eagerly created singleton: the host's version name, a
 * device id with a generated fallback, host app id, login pattern and multi-language flag.
 * getAppVersion returns null until intiAppInfo has run with a Context. Every setter changes the
 * one shared instance, so every reader sees the latest values.
 */
package com.meituan.ssologin.entity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.ssologin.utils.CommonUtils;

public class AppInfo {

    private String dxClientId = "xm-xai";

    /**
     * Built when the class loads, so getInstance and this field both return the same object.
     */
    public static AppInfo INSTANCE = new AppInfo();


    private AppInfo() {
    }

    private String appVersion;

    private String deviceId = "";

    /**
     * Stays -1 until setHostAppId is called.
     */
    private int hostAppId = -1;

    /**
     * Computed once, when INSTANCE is built, so the fallback id stays the same for the life of the
     * process.
     */
    private String defaultDeviceId = CommonUtils.generateUuid();

    private int loginPattern = 1;

    private boolean isMultiLanguage = false;

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDefaultDeviceId() {
        return defaultDeviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDxClientId() {
        return dxClientId;
    }

    public int getHostAppId() {
        return hostAppId;
    }

    public int getLoginPattern() {
        return loginPattern;
    }

    /**
     * Logs the current deviceId, then returns it, or defaultDeviceId while it is still empty.
     * setDeviceId refuses empty values, so the fallback applies only until a non-empty id arrives.
     */
    public String getNewDeviceId() {
        CommonUtils.logWithClassTag(this, "getNewDeviceId deviceId : " + deviceId);
        // 未设置deviceId时使用默认值
        if (TextUtils.isEmpty(deviceId)) {
            return defaultDeviceId;
        }
        return deviceId;
    }

    public String getVersion() {
        return "Android 2.8.0.2";
    }

    /**
     * Reads the versionName of the calling package. A NameNotFoundException is rethrown as an
     * unchecked RuntimeException instead of leaving appVersion null.
     */
    public void intiAppInfo(Context context) {
        // 赋值appVersion
        try {
            appVersion = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isMultiLanguage() {
        return isMultiLanguage;
    }

    /**
     * Null or empty ids are ignored, so once an id is set it can't be cleared back to the default.
     */
    public void setDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId;
        }
    }

    public void setHostAppId(int hostAppId) {
        this.hostAppId = hostAppId;
    }

    public void setLoginPattern(int loginPattern) {
        this.loginPattern = loginPattern;
    }

    public void setMultiLanguage(boolean multiLanguage) {
        isMultiLanguage = multiLanguage;
    }

}
