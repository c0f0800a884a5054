/*
 * Exposes the overall on/off switch for container standardization as one boolean entry in
 * ConfigManager, registered once by the eager singleton with a default of true.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.ConfigManager;

import java.lang.reflect.Type;

/**
 * 作为标准化方案的总开关
 */
public class ContainerPluginSwitchConfig {
    public static ContainerPluginSwitchConfig instance = new ContainerPluginSwitchConfig();

    private ContainerPluginSwitchConfig() {
        registerConfig("enable", Boolean.TYPE, Boolean.TRUE, "容器标准化总开关");
    }

    private void registerConfig(String key, Type type, Object defValue, String note) {
        ConfigManager.register(key, type, defValue, "mrn-container-plugin-switch_android", note);
    }

    public boolean isEnabled() {
        // Reads the key registered in the constructor; the cast assumes the stored value is a
        // Boolean.
        return (Boolean) ConfigManager.instance.getValue("enable");
    }
}
