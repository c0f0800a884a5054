/*
 * Exposes one boolean entry in ConfigManager, registered by the eager singleton with a default of
 * true, that tells callers whether pre-download should be blocked.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.ConfigManager;

import java.lang.reflect.Type;

/**
 * 拦截预下载
 */
public class PreDownloadConfig {

    public static PreDownloadConfig instance = new PreDownloadConfig();

    private PreDownloadConfig() {
        registerConfig("should_pre_download_block", Boolean.TYPE, Boolean.TRUE, "是否开启拦截预下载");
    }

    private void registerConfig(String key, Type type, Object defValue, String note) {
        ConfigManager.register(key, type, defValue, "mrn_pre_download_config_android", note);
    }

    public boolean isPreDownloadBlock() {
        // Reads the key registered in the constructor; the cast assumes the stored value is a
        // Boolean.
        return (Boolean) ConfigManager.instance.getValue("should_pre_download_block");
    }
}
