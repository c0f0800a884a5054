/*
 * Key-based storage of CacheEntry records that the cache layers delegate to. insert returns a
 * count that BaseCache treats as success when it is positive.
 */
package com.dianping.nvnetwork.cache;

public interface CacheStore {
    CacheEntry get(String key);
    int insert(CacheEntry entry);
    void clear();
    void remove(String key);

}
