package com.dianping.dataservice.mapi;

/**
 * How a MAPI GET uses the local cache. NORMAL, HOURLY, DAILY and SERVICE answer from a fresh cached
 * copy before going out; CRITICAL goes out first and falls back to the cache when the call fails;
 * DISABLED never touches the cache.
 */
public enum CacheType {
    DISABLED(0),
    NORMAL(5 * 60 * 1000L),
    HOURLY(60 * 60 * 1000L),
    DAILY(24 * 60 * 60 * 1000L),
    CRITICAL(Long.MAX_VALUE),
    SERVICE(5 * 60 * 1000L);

    private final long validTime;

    CacheType(long validTime) {
        this.validTime = validTime;
    }

    /**
     * How long, in milliseconds, a cached answer counts as fresh.
     */
    public long getValidtime() {
        return validTime;
    }
}
