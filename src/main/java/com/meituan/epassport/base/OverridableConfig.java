/*
 * Wraps the host's EPassportConfig and answers a getter with a locally held override when one is
 * present, otherwise with the delegate's value. Only the ticket and uuid have setters, through
 * ConfigSetter. Language and locale fall back further to zh-Hans when the delegate has none.
 */
package com.meituan.epassport.base;

import android.text.TextUtils;

public class OverridableConfig implements EPassportConfig, ConfigSetter {

    private final EPassportConfig delegate;
    private String uuid;
    private String deviceId;
    private String appId;
    private String appSecret;
    private String channel;
    private String language;
    private String ticket;
    private String accessKey;
    /**
     * -1 means no override: getPlatform and getEnv then ask the delegate.
     */
    private int platform = -1;
    private int env = -1;
    private boolean debugMode = false;
    private String locale;

    /**
     * Several getters call the delegate unconditionally, so a null delegate fails on first use.
     */
    public OverridableConfig(EPassportConfig delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getThirdPartyAppId() {
        // Null, not empty, decides here: an empty override is returned as is, whereas channel,
        // uuid, ticket and access key fall back to the delegate when their override is empty.
        return appId != null ? appId : delegate.getThirdPartyAppId();
    }

    @Override
    public int getAppId() {
        return delegate.getAppId();
    }

    @Override
    public String getAppSecret() {
        return appSecret != null ? appSecret : delegate.getAppSecret();
    }

    @Override
    public boolean isSandbox() {
        return delegate.isSandbox();
    }

    @Override
    public String getAppVersion() {
        return delegate.getAppVersion();
    }

    @Override
    public String getDeviceId() {
        return deviceId != null ? deviceId : delegate.getDeviceId();
    }

    @Override
    public String getOsVersion() {
        return delegate.getOsVersion();
    }

    @Override
    public String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        } else {
            return delegate.getChannel();
        }
    }

    @Override
    public String getUUID() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        } else {
            return delegate.getUUID();
        }
    }

    @Override
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public boolean isDebugMode() {
        // While debugMode is false the delegate decides, so this field can turn debug on but a
        // false value never overrides a delegate returning true.
        if (!debugMode) {
            return delegate.isDebugMode();
        } else {
            return debugMode;
        }
    }

    @Override
    public String getLanguage() {
        if (this.language != null) {
            return this.language;
        } else {
            // An explicit language wins even if empty; otherwise an empty or null delegate value
            // becomes zh-Hans, so a delegate giving "" yields zh-Hans and one giving "en" yields
            // "en".
            return TextUtils.isEmpty(delegate.getLanguage()) ? "zh-Hans" : delegate.getLanguage();
        }
    }

    @Override
    public int getEnv() {
        return env != -1 ? env : delegate.getEnv();
    }

    @Override
    public String getCityName() {
        return delegate.getCityName();
    }

    @Override
    public int getPlatform() {
        return platform != -1 ? platform : delegate.getPlatform();
    }

    @Override
    public String getClientId() {
        return delegate.getClientId();
    }

    @Override
    public String getLocale() {
        if (this.locale != null) {
            return this.locale;
        } else {
            // Same rule as getLanguage: an explicit locale wins, and an empty delegate locale
            // becomes zh-Hans.
            return TextUtils.isEmpty(delegate.getLocale()) ? "zh-Hans" : delegate.getLocale();
        }
    }

    @Override
    public String getTicket() {
        // A ticket from setTicket wins only while non-empty; setTicket with "" or null makes the
        // delegate's ticket visible again.
        return !TextUtils.isEmpty(ticket) ? ticket : delegate.getTicket();
    }

    @Override
    public String getAccessKey() {
        return !TextUtils.isEmpty(accessKey) ? accessKey : delegate.getAccessKey();
    }

    @Override
    public void setUuid(String uuid) {
        // An empty uuid passed here makes getUUID fall back to the delegate again.
        this.uuid = uuid;
    }

}
