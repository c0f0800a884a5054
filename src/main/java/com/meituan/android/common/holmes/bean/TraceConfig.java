/*
 * Holds two tracing switches, enabled and enableLog, both false by default, plus the TYPE_TRACE
 * name string.
 */
package com.meituan.android.common.holmes.bean;

public class TraceConfig {
    public static final String TYPE_TRACE = "holmes_trace";
    private boolean enableLog;
    private boolean enabled;

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
