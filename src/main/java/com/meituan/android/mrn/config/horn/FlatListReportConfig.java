/*
 * Registers a boolean should_report switch, default true, in the
 * mrn_flatlist_report_config_android group and reads it back through ConfigManager's shared store.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.ConfigManager;

import java.lang.reflect.Type;

public class FlatListReportConfig {

    /**
     * Built at class load, so registration precedes any shouldReport call made through it.
     */
    public static FlatListReportConfig instance = new FlatListReportConfig();

    private FlatListReportConfig() {
        // register horn config
        register("should_report", boolean.class, true, "是否采集数据上报");
    }

    private void register(String configKey, Type type, Object defaultValue, String desc) {
        ConfigManager.registerConfig(configKey, type, defaultValue, "mrn_flatlist_report_config_android", desc);
    }

    public boolean shouldReport() {
        return (boolean) ConfigManager.configStore.getValue("should_report");
    }
}
