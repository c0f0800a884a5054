/*
 * Callbacks from the old debugger: a state change for the current page, and the list of loaded
 * plugins.
 */
package com.sankuai.titans.debug.adapter.old;

import com.sankuai.titans.debug.adapter.plugin.PluginInfo2;

import java.util.List;

/**
 * Desc:老调试器监听回调
 */
public interface LegacyDebugListener {

    void onStateChanged(boolean enableCurrentPage, LegacyDebugAdapter adapter);

    void onPluginsLoaded(List<PluginInfo2> pluginInfos);
}
