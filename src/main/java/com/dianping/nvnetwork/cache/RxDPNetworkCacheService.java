/*
 * Routes each request to one of three lazily created caches, chosen by its cache type. NORMAL,
 * DAILY, HOURLY and any unlisted type go to the c1 blob cache, CRITICAL goes to the c0 blob cache,
 * and SERVICE goes to the c2 server cache. Each store uses its own directory under the application
 * cache directory. exec, put and remove all route through getCache, so an entry is read and
 * removed in the same store it was written to.
 */
package com.dianping.nvnetwork.cache;

import android.content.Context;
import android.util.Log;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import rx.Observable;

public class RxDPNetworkCacheService implements RxCacheService {

    private static final String TAG = "RxDPNetworkCacheService";
    private Context context;
    private RxBlobCacheService cache0;
    private RxBlobCacheService cache1;
    private RxServerCacheService cache2;

    public RxDPNetworkCacheService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The method is synchronized, so concurrent first calls create exactly one store for the c0
     * directory; the other two getters follow the same pattern.
     */
    private synchronized RxBlobCacheService cache0() {
        if (cache0 == null) {
            cache0 = new RxBlobCacheService(CacheOperateImpl.createInstance(context, "c0"));
        }
        return cache0;
    }

    private synchronized RxBlobCacheService cache1() {
        if (cache1 == null) {
            cache1 = new RxBlobCacheService(CacheOperateImpl.createInstance(context, "c1"));
        }
        return cache1;
    }

    private synchronized RxServerCacheService cache2() {
        if (cache2 == null) {
            cache2 = new RxServerCacheService(CacheOperateImpl.createInstance(context, "c2"));
        }
        return cache2;
    }

    private RxCacheService getCache(Request req) {
        RxBaseCacheService cacheService;
        // The request's cache type must not be null, because a switch on a null enum throws
        // NullPointerException.
        switch (req.defaultCacheType()) {
            case NORMAL:
            case DAILY:
            case HOURLY:
                cacheService = cache1();
                break;
            case CRITICAL:
                cacheService = cache0();
                break;
            case SERVICE:
                cacheService = cache2();
                break;
            default:
                cacheService = cache1();
        }
        return cacheService;
    }

    @Override
    public Observable<Response> exec(Request req) {
        return getCache(req).exec(req);
    }

    @Override
    public boolean put(Request key, Response response) {
        return getCache(key).put(key, response);
    }

    @Override
    public void clear() {
        // Calling the getters creates any store not yet used, opening its directory, before each
        // store is cleared.
        Log.i(TAG, "dpnetwork cache clear");
        cache0().clear();
        cache1().clear();
        cache2().clear();
    }

    @Override
    public void remove(Request key) {
        getCache(key).remove(key);
    }
}
