package com.meituan.hotel.android.compat.config;

/**
 * Supplies the app version string, hiding where the value is stored.
 */
public interface AppConfig {
    /**
     * 获取应用版本号
     */
    String getAppVersion();
}
