/*
 * Holds one process-wide map of strings behind a lazily created singleton. put ignores entries
 * whose key or value is empty, and get returns null for an empty key or a missing entry.
 */
package com.android.meituan.multiprocess;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * String cache
 */
class StringCache {

    /**
     * volatile is needed so that double-checked locking publishes a fully constructed instance to
     * other threads.
     */
    private static volatile StringCache instance;

    private Map<String, String> cache = new ConcurrentHashMap<>();

    private StringCache() {

    }


    /**
     * Get the singleton
     *
     * @return Singleton
     */
    static StringCache getInstance() {
        // The second null check inside the lock stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (StringCache.class) {
                if (instance == null) {
                    instance = new StringCache();
                }
            }
        }
        return instance;
    }

    void put(@NonNull String key, @NonNull String value) {
        // TextUtils.isEmpty treats null as empty, so null keys and values are dropped here as
        // well.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // A later put for the same key replaces the earlier value.
        cache.put(key, value);
    }

    String get(@NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }
}
