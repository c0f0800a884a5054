package com.dianping.gryphon;

import com.dianping.cache.CacheStore;

class CacheBackendImpl extends CacheBackend {
    private CacheStore cache;
    private CacheType cacheType;
    private String cacheName;
    /**
     * The same expiry is passed to every read, check and write below.
     */
    private long expireMillis = 31539599999L;

    public CacheBackendImpl(CacheType cacheType) {
        this.cacheType = cacheType;
        this.cacheName = cacheType.cacheName;
        this.cache = CacheStore.getInstance();
    }

    @Override
    public boolean containsKey(String key) {
        return cache.contains(buildKey(key), this.cacheName, expireMillis);
    }

    @Override
    public String getValue(String key) {
        return cache.getString(buildKey(key), cacheName, expireMillis);
    }

    @Override
    public boolean putValue(byte[] data, String key) {
        return cache.put(buildKey(key), cacheName, data, expireMillis, false);
    }

    /**
     * Identity mapping. All three operations go through it, so an override changes their keys
     * consistently.
     */
    protected String buildKey(String key) {
        return key;
    }

}
