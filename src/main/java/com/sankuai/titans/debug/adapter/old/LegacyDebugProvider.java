/*
 * Supplies the old debugger's request interceptor, web resource handler and listener.
 */
package com.sankuai.titans.debug.adapter.old;

/**
 * Desc:老调试器相关适配器获取
 */
public interface LegacyDebugProvider {

    LegacyRequestInterceptor getInterceptor();

    LegacyWebResourceHandler getWebHandler();

    LegacyDebugListener getListener();

}
