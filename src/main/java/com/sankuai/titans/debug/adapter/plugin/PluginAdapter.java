package com.sankuai.titans.debug.adapter.plugin;

/**
 * 适配器：插件信息相关
 */
public interface PluginAdapter {

}
