package com.dianping.gryphon;

import android.content.Context;

import com.dianping.cache.CacheStore;

import java.util.HashMap;

public class CacheManager {

    private static HashMap<CacheType, CacheBackend> backends = new HashMap<>();
    static boolean initialized = false;

    /**
     * A null type maps to DEFAULT. One backend is built per type on first request and then reused.
     */
    public static CacheBackend getBackend(CacheType cacheType) {
        if (cacheType == null) cacheType = CacheType.DEFAULT;
        CacheBackend backend = backends.get(cacheType);
        if (backend == null) {
            backend = new CacheBackendImpl(cacheType);
            backends.put(cacheType, backend);
        }
        return backend;
    }

    /**
     * Only the first call does any work. It registers one CacheStore category per CacheType name,
     * the same name each backend passes on every access.
     */
    public static void init(Context context) {
        if (!initialized) {
            CacheStore.init(context);
            CacheType[] allTypes = CacheType.values();
            for (CacheType cacheType : allTypes) {
                CacheStore.getInstance().registerCategory(cacheType.cacheName);
            }
            initialized = true;
        }
    }
}
