package com.meituan.epassport.base;

import com.meituan.epassport.base.sso.SsoConfig;

/**
 * Host-supplied SDK settings. EPassportHolder wraps them in OverridableConfig, so some values can
 * be overridden at runtime.
 */
public interface EPassportConfig extends SsoConfig {
    String getThirdPartyAppId();

    String getAppSecret();

    boolean isSandbox();

    String getAppVersion();

    String getDeviceId();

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

    /**
     * The organisation that a national-certificate bind names; none unless the host says.
     */
    default String getOrgId() {
        return "";
    }

    /**
     * Whether countdown texts come from the i18n provider's templates.
     */
    default boolean isI18nEnabled() {
        return false;
    }

    /**
     * The merchant service line offered when a code does not arrive.
     */
    default String getServicePhone() {
        return "";
    }

    /**
     * The country code the host picked for the phone fields; none unless the host says.
     */
    default String getCountryCode() {
        return "";
    }

    default String getDefaultCountryCode() {
        return "";
    }

    /**
     * 0 leaves new passwords unfiltered; any other rule limits them to 16 characters.
     */
    default int getPasswordRuleType() {
        return 0;
    }

    /**
     * The account part (merchant side) that a forgot-password request names.
     */
    default int getPartType() {
        return 0;
    }
}
