package com.sankuai.titans.debug.adapter.plugin;

/**
 * 插件注册情况
 */
public interface PluginRegistrar {

}
