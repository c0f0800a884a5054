package com.meituan.epassport.base;

import com.meituan.epassport.base.sso.SsoConfig;

/**
 * Host-supplied SDK settings. EPassportHolder wraps them in OverridableConfig, so some values can
 * be overridden at runtime.
 */
public interface EPassportConfig extends SsoConfig {
    String getAppId2();

    String getAppSecret();

    boolean isSandbox();

    String getAppVersion();

    String getDeviceId2();

    String getOsVersion();

    String getChannel();

    String getUUID();

     boolean isDebugMode();

    String getLanguage();

     int getEnv();

     String getCityName();

    int getPlatform();

    String getLocale();

    String getTicket();

    String getAccessKey();
}
