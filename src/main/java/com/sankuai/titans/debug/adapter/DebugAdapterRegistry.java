/*
 * Loads, once at class initialization, the first implementation that ServiceLoader finds for each
 * of four debugger adapter interfaces and keeps each in a static field. A field stays null when no
 * implementation is found, so callers of the getters must handle null.
 */
package com.sankuai.titans.debug.adapter;

import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.titans.debug.adapter.dialog.DebugDialogAdapter;
import com.sankuai.titans.debug.adapter.old.LegacyDebugProvider;
import com.sankuai.titans.debug.adapter.plugin.PluginAdapter;
import com.sankuai.titans.debug.adapter.plugin.PluginRegistrar;

import java.util.List;

/**
 * 调试器：加载适配器
 */
public class DebugAdapterRegistry {

    private static PluginAdapter pluginAdapter;
    private static LegacyDebugProvider legacyAdapter;
    private static DebugDialogAdapter dialogAdapter;
    private static PluginRegistrar pluginRegistrar;

    static {
        // Only the first element of each service list is kept and any further implementations are
        // ignored; a null or empty list leaves the field null.
        List<DebugDialogAdapter> dialogServices = ServiceLoader.createServices(DebugDialogAdapter.class, null);
        if (dialogServices != null && dialogServices.size() > 0) {
            dialogAdapter = dialogServices.get(0);
        }

        List<PluginAdapter> pluginServices = ServiceLoader.createServices(PluginAdapter.class, null);
        if (pluginServices != null && pluginServices.size() > 0) {
            pluginAdapter = pluginServices.get(0);
        }

        List<LegacyDebugProvider> legacyServices = ServiceLoader.createServices(LegacyDebugProvider.class, null);
        if (legacyServices != null && legacyServices.size() > 0) {
            legacyAdapter = legacyServices.get(0);
        }

        List<PluginRegistrar> pluginRegistrarList = ServiceLoader.createServices(PluginRegistrar.class, null);
        if (pluginRegistrarList != null && pluginRegistrarList.size() > 0) {
            pluginRegistrar = pluginRegistrarList.get(0);
        }
    }

    /**
     * Returns null when no LegacyDebugProvider implementation was found.
     */
    public static LegacyDebugProvider getLegacyAdapter() {
        return legacyAdapter;
    }

    public static DebugDialogAdapter getDialogAdapter() {
        return dialogAdapter;
    }

}
