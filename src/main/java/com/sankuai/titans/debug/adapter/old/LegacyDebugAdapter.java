package com.sankuai.titans.debug.adapter.old;

/**
 * 老调试器的相关适配器
 */
public interface LegacyDebugAdapter {

}
