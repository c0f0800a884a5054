/*
 * Keeps one process-wide cache manager, created lazily through a nested holder class. init runs
 * once, for the first non-null context: it stores an application-level context and starts
 * CacheStore, and later calls do nothing. The listener starts as an empty CacheListener, and
 * setListener replaces it.
 */
package com.dianping.videocache.base;

import android.app.Application;
import android.content.Context;

import com.dianping.cache.CacheStore;

public class VideoCacheManager {
    public boolean initialized = false;
    public Context context;
    private Object lock = new Object();
    private CacheListener listener = new CacheListener() {

    };


    private static class VideoCacheHolder {
        final static VideoCacheManager instance = new VideoCacheManager();
    }

    public static VideoCacheManager getInstance() {
        return VideoCacheHolder.instance;
    }

    private VideoCacheManager() {

    }

    public void init(Context context) {
        if (!initialized && context != null) {
            if (context instanceof Application) {
                this.context = context;
            } else {
                this.context = context.getApplicationContext();
            }
            // CacheStore gets the context exactly as passed in, not the application-level one
            // stored above.
            CacheStore.init(context);
            initialized = true;

        }
    }

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }


}
