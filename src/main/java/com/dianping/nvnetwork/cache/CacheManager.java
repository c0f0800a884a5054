/*
 * Routes cache operations to one of three lazily created caches chosen by the request's cache
 * type. Each cache wraps a store from CacheStoreFactory under its own name. Every operation except
 * clear goes to exactly one cache, and clear empties all three.
 */
package com.dianping.nvnetwork.cache;

import android.content.Context;
import android.util.Log;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.NetworkResponse;

import rx.Observable;

public class CacheManager implements CacheLayer {

    private Context context;
    private ExpiryCache memoryCache;
    private ExpiryCache diskCache;
    private ServiceCache serviceCache;

    public CacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized makes the null check and the creation atomic, so concurrent first calls share
     * one instance. The same holds for the disk and service getters.
     */
    private synchronized ExpiryCache getMemoryCache() {
        if (memoryCache == null) {
            memoryCache = new ExpiryCache(CacheStoreFactory.getStore(context, "c0"));
        }
        return memoryCache;
    }

    private synchronized ExpiryCache getDiskCache() {
        if (diskCache == null) {
            diskCache = new ExpiryCache(CacheStoreFactory.getStore(context, "c1"));
        }
        return diskCache;
    }

    private synchronized ServiceCache getServiceCache() {
        if (serviceCache == null) {
            serviceCache = new ServiceCache(CacheStoreFactory.getStore(context, "c2"));
        }
        return serviceCache;
    }

    /**
     * CRITICAL goes to the ExpiryCache over store "c0", and SERVICE goes to the ServiceCache.
     * Every other type, including NORMAL, HOURLY and DAILY, goes to the ExpiryCache over "c1".
     */
    private CacheLayer selectCache(Request request) {
        switch (request.cacheType()) {
            case CRITICAL:
                return getMemoryCache();
            case SERVICE:
                return getServiceCache();
            default:
                return getDiskCache();
        }
    }

    @Override
    public void clear() {
        Log.i("RxDPNetworkCacheService", "dpnetwork cache clear");
        getMemoryCache().clear();
        getDiskCache().clear();
        getServiceCache().clear();
    }

    @Override
    public Observable<NetworkResponse> exec(Request request) {
        return selectCache(request).exec(request);
    }

    @Override
    public void evict(Request request) {
        selectCache(request).evict(request);
    }

    @Override
    public boolean save(Request request, NetworkResponse response) {
        return selectCache(request).save(request, response);
    }
}
