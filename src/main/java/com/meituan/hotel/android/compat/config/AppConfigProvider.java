package com.meituan.hotel.android.compat.config;

/**
 * The app settings that the hotel modules read.
 */
public final class AppConfigProvider {

    private AppConfigProvider() {
    }

    public static AppConfig getConfig() {
        return DefaultAppConfig.getInstance();
    }
}
