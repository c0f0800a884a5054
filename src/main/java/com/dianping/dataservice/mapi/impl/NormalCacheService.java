/*
 * Routes cache operations for each request to one of three stores. The stores are created on first
 * use and share one DPCacheDatabaseHelper, each working on its own table name ("c0", "c1", "c2").
 * An MApiRequest with SERVICE policy goes to the service cache, which also gets the HttpService.
 * One with CRITICAL policy goes to the critical cache. Every other request, including ones that
 * are not MApiRequests, goes to the normal cache. Each CacheService call is forwarded to the
 * chosen store, and clear empties all three.
 */
package com.dianping.dataservice.mapi.impl;

import android.content.Context;

import com.dianping.dataservice.Request;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.cache.CacheService;
import com.dianping.dataservice.cache.impl.BlobCacheService;
import com.dianping.dataservice.cache.impl.CacheDBOperateImpl;
import com.dianping.dataservice.cache.impl.DPServiceCacheService;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.http.HttpService;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.util.Log;

public class NormalCacheService implements CacheService {
    private static final String TAG = "NormalCacheService";
    private Context context;
    private HttpService httpService;
    private DPCacheDatabaseHelper dbHelper;
    private BlobCacheService criticalCache;
    private BlobCacheService normalCache;
    private DPServiceCacheService serviceCache;

    public NormalCacheService(Context context, HttpService httpService) {
        this.context = context;
        this.httpService = httpService;
        this.dbHelper = new DPCacheDatabaseHelper(context);

    }

    public synchronized void close() {
    }

    /**
     * Trims only the normal store. If that store has never been used, returns 0 without creating
     * it.
     */
    public int trimToCount(int count) {
        return normalCache == null ? 0 : normalCache.trimToCount(count);
    }

    /**
     * The lazy getters are synchronized on this instance, so concurrent first calls create only
     * one store per table.
     */
    private synchronized BlobCacheService criticalCache() {
        if (criticalCache == null)
            criticalCache = new BlobCacheService(new CacheDBOperateImpl(dbHelper, "c0"));
        return criticalCache;
    }

    private synchronized BlobCacheService normalCache() {
        if (normalCache == null)
            normalCache = new BlobCacheService(new CacheDBOperateImpl(dbHelper, "c1"));
        return normalCache;
    }

    private synchronized DPServiceCacheService serviceCache() {
        if (serviceCache == null)
            serviceCache = new DPServiceCacheService(httpService, new CacheDBOperateImpl(dbHelper, "c2"));
        return serviceCache;
    }

    /**
     * The same request must map to the same store for put, touch, remove and exec. Otherwise a
     * response written by put would be looked up in a different table. Policies other than SERVICE
     * and CRITICAL fall out of the switch to the normal store.
     */
    private CacheService getCache(Request req) {
        if (req instanceof MApiRequest) {
            switch (((MApiRequest) req).getCachePolicy()) {
                case SERVICE:
                    return serviceCache();
                case CRITICAL:
                    return criticalCache();
            }
        }
        return normalCache();
    }

    @Override
    public void exec(HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler) {
        getCache(req).exec(req, handler);
    }

    @Override
    public HttpResponse execSync(HttpRequest req) {
        HttpResponse resp = getCache(req).execSync(req);
        return resp;
    }

    @Override
    public void abort(HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler, boolean mayInterruptIfRunning) {
        getCache(req).abort(req, handler, mayInterruptIfRunning);
    }

    @Override
    public boolean put(Request key, HttpResponse response, long age) {
        boolean result = getCache(key).put(key, response, age);
        return result;
    }

    @Override
    public boolean touch(Request key, long age) {
        boolean result = getCache(key).touch(key, age);
        return result;
    }

    @Override
    public void remove(Request key) {
        // The debug-level check avoids building the URL string when that level is off.
        if (Log.isLoggable(3))
            Log.d(TAG, "mapi cache delete " + key.url());
        getCache(key).remove(key);
    }

    @Override
    public void clear() {
        Log.i(TAG, "mapi cache clear");
        // Goes through the getters, so a store that was never opened is created just to be
        // cleared.
        criticalCache().clear();
        normalCache().clear();
        serviceCache().clear();
    }

}
