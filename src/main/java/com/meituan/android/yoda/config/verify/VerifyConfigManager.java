/*
 * Keeps one process-wide verification config in a static field: setConfig stores a private copy,
 * getConfig reads it and clearConfig resets and drops it.
 */
package com.meituan.android.yoda.config.verify;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 验证配置管理
 */
public final class VerifyConfigManager {

    private static VerifyConfig config;

    /**
     * 获取动态验证配置，未设置时返回默认配置
     */
    public static VerifyConfig getConfig() {
        // When nothing is set, a fresh default is built on each call, so changes made to the
        // returned object are not kept.
        return config == null ? DefaultVerifyConfig.create() : config;
    }

    public static void setConfig(@NonNull Context context, VerifyConfig config) {
        clearConfig();
        VerifyConfigManager.config = DefaultVerifyConfig.create();
        // Copying keeps later changes to the caller's object out of the stored one, and a null
        // argument leaves all defaults in place.
        VerifyConfigManager.config.copyFrom(config);
    }

    public static void clearConfig() {
        if (config != null) {
            config.reset();
            config = null;
        }
    }
}
