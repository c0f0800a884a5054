/*
 * Declares six MRN resource-report and bundle-cleanup settings in the mrn_res_report_android group
 * and offers one typed getter for each. Registration runs in the private constructor, which the
 * static instance triggers at class load. So every getter reached through instance reads a key
 * already registered in ConfigManager's shared store.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.ConfigManager;

import java.lang.reflect.Type;

public class ResReportConfig {
    public static ResReportConfig instance = new ResReportConfig();

    private ResReportConfig() {
        // register horn config
        register("enableResReport", boolean.class, true, "允许MRN资源上报");
        register("enableDownloadResCIPStorageReport", boolean.class, true, "允许MRN下载包上报到CIPStorage");
        register("enablePackageFetch", boolean.class, true, "允许MRN PackageFetch资源上报");
        register("enableLRUBundleClean", boolean.class, false, "是否开启LRU清包策略");
        // Registered as long so that getCleanBundleLRUMaxSize can cast it back to long; the key
        // name differs from the getter's name.
        register("cleanBundleLRUMaxSizeLRU", long.class, -1L, "清理策略包大小阈值Byte");
        register("enableSameNameBundleClean", boolean.class, false, "是否开启同名包清理策略");
    }

    /**
     * Fixes the group name, so each call supplies only key, type, default and description.
     */
    private void register(String configKey, Type type, Object defaultValue, String desc) {
        ConfigManager.registerConfig(configKey, type, defaultValue, "mrn_res_report_android", desc);
    }

    public boolean isSameNameBundleClean() {
        return (boolean) ConfigManager.configStore.getValue("enableSameNameBundleClean");
    }

    public boolean isDownloadResCIPStorageReport() {
        return (boolean) ConfigManager.configStore.getValue("enableDownloadResCIPStorageReport");
    }

    public boolean isLRUBundleClean() {
        return (boolean) ConfigManager.configStore.getValue("enableLRUBundleClean");
    }

    public boolean isPackageFetchEnabled() {
        return (boolean) ConfigManager.configStore.getValue("enablePackageFetch");
    }

    public boolean isResReportEnabled() {
        return (boolean) ConfigManager.configStore.getValue("enableResReport");
    }

    public long getCleanBundleLRUMaxSize() {
        return (long) ConfigManager.configStore.getValue("cleanBundleLRUMaxSizeLRU");
    }
}
