/*
 * Lazily created singleton whose getAppVersion reads BaseConfig.versionName on every call, so it
 * tracks that field's current value.
 */
package com.meituan.hotel.android.compat.config;

import com.meituan.android.base.BaseConfig;

final class DefaultAppConfig implements AppConfig {

    private static volatile DefaultAppConfig instance;

    private DefaultAppConfig() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized DefaultAppConfig getInstance() {
        if (instance == null) {
            instance = new DefaultAppConfig();
        }
        return instance;
    }

    @Override
    public String getAppVersion() {
        return BaseConfig.versionName;
    }
}
