/*
 * Plain data holder for a plugin's name, URL and version.
 */
package com.sankuai.titans.debug.adapter.plugin;

/**
 * 插件信息
 */
public class PluginInfo2 {

    public String pluginName;
    public String pluginUrl;
    public String pluginVersion;
}
