/*
 * Identifies a page by id, session and URL and links its host.
 */
package com.sankuai.titans.protocol.context;

public interface PageContext {

    String getPageId();

    /**
     * 推荐使用 getPageId 方法
     */
    @Deprecated
    String getTabId();

    HostContext getHostContext();

    String getSessionId();

    String getUrl();
}
