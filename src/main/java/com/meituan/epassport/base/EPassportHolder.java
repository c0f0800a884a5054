/*
 * Enum singleton for the SDK config: setConfig wraps the host config in an OverridableConfig, and
 * both getters return that same wrapper, or null before setConfig.
 */
package com.meituan.epassport.base;

public enum EPassportHolder {

    INSTANCE;

    private OverridableConfig config;

    public ConfigSetter getConfigSetter() {
        return config;
    }

    public EPassportConfig getConfig() {
        return config;
    }

    public void setConfig(EPassportConfig config) {
        // Each call builds a fresh wrapper, so a ticket or uuid set on the previous wrapper is
        // lost.
        this.config = new OverridableConfig(config);
    }
}
