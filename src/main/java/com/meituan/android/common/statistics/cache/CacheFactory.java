package com.meituan.android.common.statistics.cache;

import android.content.Context;

/** The one event cache of the application. */
public class CacheFactory {
    private static EventCache cache;
    private static Context cacheContext;

    public static synchronized EventCache getCache(Context context) {
        Context app = context.getApplicationContext();
        if (cache == null || cacheContext != app) {
            cache = new EventCache(app);
            cacheContext = app;
        }
        return cache;
    }
}
