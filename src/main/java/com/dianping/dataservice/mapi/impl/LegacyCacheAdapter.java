/*
 * Adapts the old cache-clearing interface onto a network-layer cache, and clear does nothing when
 * it was built with a null cache.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.dataservice.cache.Cache;
import com.dianping.nvnetwork.cache.CacheLayer;

/**
 * 将旧缓存接口的清除操作代理给网络层缓存。
 */
@Deprecated
class LegacyCacheAdapter implements Cache {

    private final CacheLayer cache;

    public LegacyCacheAdapter(CacheLayer cache) {
        this.cache = cache;
    }

    @Override
    public void clear() {
        if (cache != null) {
            cache.clear();
        }
    }
}
