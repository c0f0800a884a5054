/*
 * Decides whether a stored entry is still usable, then wraps it in a NetworkResponse marked as
 * coming from the cache. NORMAL entries last five minutes and HOURLY entries one hour. DAILY
 * entries expire when stored before the day start from DateUtils. CRITICAL entries with data are
 * always valid. An invalid result makes BaseCache evict the entry.
 */
package com.dianping.nvnetwork.cache;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.util.DateUtils;

public class ExpiryCache extends BaseCache {

    public ExpiryCache(CacheStore delegate) {
        super(delegate);
    }

    @Override
    protected  NetworkResponse buildResponse(Request request, CacheEntry entry) {

        // Entries are treated as expired when there is no entry or no data, or when the policy is
        // none of NORMAL, HOURLY or DAILY. That includes CRITICAL, which is handled below.
        boolean expired = false;
        if (entry == null || entry.data == null || !(request.cacheType() == CachePolicy.NORMAL
                || request.cacheType() == CachePolicy.HOURLY
                || request.cacheType() == CachePolicy.DAILY)) {
            expired = true;
        } else {
            long _nowTime = System.currentTimeMillis();
            // A negative age, meaning the clock is now earlier than the stored time, counts as
            // expired under every policy.
            long timespan = _nowTime - entry.time;
            long tomorrowBegin = DateUtils.getDayStart(_nowTime);
            if (request.cacheType() == CachePolicy.NORMAL) {
                // 5 分钟缓存
                if (timespan < 0 || timespan > 5 * 60 * 1000) {
                    expired = true;
                }
            } else if (request.cacheType() == CachePolicy.HOURLY) {
                // 1 小时缓存
                if (timespan < 0 || timespan > 60 * 60 * 1000) {
                    expired = true;
                }
            } else if (request.cacheType() == CachePolicy.DAILY) {
                // 按天缓存
                if (timespan < 0 || entry.time < tomorrowBegin) {
                    expired = true;
                }
            } else {
                throw new RuntimeException("unknown cache type " + request.cacheType());
            }
        }

        boolean valid = !expired;
        // Overrides the expiry result: CRITICAL entries with data are valid regardless of age.
        if (request.cacheType() == CachePolicy.CRITICAL && entry != null
                && entry.data != null) {
            valid = true;
        }
        NetworkResponse.NetworkResponseBuilder builder;
        // A miss still reports status 200, but valid stays false, so isSuccess is false. Callers
        // must check isSuccess rather than the status code.
        if (entry == null || entry.data == null) {
            builder = new NetworkResponse.NetworkResponseBuilder().statusCode(200).fromCache(true).attachment("error.");
        } else {
            builder = new NetworkResponse.NetworkResponseBuilder().statusCode(200).body(entry.data)
                    .headers(parseHeaders(entry.headers)).fromCache(true).cacheTime(entry.time).valid(valid);
        }
        return  builder.build();
    }
}
