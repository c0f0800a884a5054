/*
 * Decides whether a stored blob is still usable according to the request's cache type. NORMAL
 * entries last five minutes, HOURLY one hour, and DAILY ones last while cache.time is not earlier
 * than DateUtil.today(now). CRITICAL entries are served whenever data is present. Any other type
 * is always reported unsuccessful.
 */
package com.dianping.nvnetwork.cache;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.util.DateUtil;

public class RxBlobCacheService extends RxBaseCacheService {

    public RxBlobCacheService(ICacheOperate cacheOperate) {
        super(cacheOperate);
    }

    @Override
    protected Response checkCache(Request req, Cache cache) {
        Response result = null;
        boolean expired = true;
        long now = System.currentTimeMillis();
        boolean checkCache = cache != null && cache.data != null && (req.defaultCacheType() == CacheType.NORMAL
                || req.defaultCacheType() == CacheType.HOURLY || req.defaultCacheType() == CacheType.DAILY);
        if (checkCache) {
            long dt = now - cache.time;
            long today = DateUtil.today(now);
            if (req.defaultCacheType() == CacheType.NORMAL) {
                // Example: an entry stored at 12:00:00 and read at 12:04:59 has dt = 299000, which
                // is within 300000, so it is fresh; read at 12:05:01 it is expired. A negative dt,
                // where the store time is later than now, also counts as expired.
                expired = !(dt >= 0 && dt <= 5 * 60 * 1000);
            } else if (req.defaultCacheType() == CacheType.HOURLY) {
                expired = !(dt >= 0 && dt <= 60 * 60 * 1000);
            } else if (req.defaultCacheType() == CacheType.DAILY) {
                expired = !(dt >= 0 && cache.time >= today);
            } else {
                throw new RuntimeException("unknown cache type " + req.defaultCacheType());
            }
        }
        boolean success = true;
        // checkCache is false for CRITICAL, so expired stays true, and this exception alone makes
        // a CRITICAL entry with data successful.
        if (expired && !(req.defaultCacheType() == CacheType.CRITICAL && cache != null && cache.data != null)) {
            success = false;
        }
        if (cache != null && cache.data != null) {
            result = new Response.Builder().statusCode(200).result(cache.data).headers(jsonStringToHeaderList(cache.header))
                    .isCache(true).lastCacheTime(cache.time).success(success).build();
        } else {
            // A miss or an entry without data still has status 200 and is marked as cache, but it
            // carries an error and no body.
            result = new Response.Builder().statusCode(200).isCache(true).error("error.").build();
        }
        return result;
    }
}
