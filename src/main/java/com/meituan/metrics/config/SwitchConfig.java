package com.meituan.metrics.config;

/**
 * Holds one enabled flag, read through getEnabled and false by default.
 */
public class SwitchConfig {
    private boolean enabled;

    public boolean getEnabled() {
        return this.enabled;
    }
}
