/*
 * Keeps raw bytes of animated images in a process-wide LRU map keyed by string, holding at most
 * five entries, so repeated reads can skip the file. The single instance is created by the holder
 * class on the first getInstance call. put, get and clear are synchronized on that instance.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import android.util.LruCache;

/**
 * Use to AnimatedImage to cache the image raw data, decrease the time of read image file
 */
public class AnimatedImageDataCache {
    private static final int DEFAULT_MEMORY_SIZE = 5;
    private static final String TAG = AnimatedImageDataCache.class.getSimpleName();
    private LruCache<String, byte[]> cache;

    public static AnimatedImageDataCache getInstance() {
        return AnimatedImageDataCacheInnerClass.INSTANCE;
    }

    private static class AnimatedImageDataCacheInnerClass {
        static final AnimatedImageDataCache INSTANCE = new AnimatedImageDataCache();
    }

    private AnimatedImageDataCache() {
        initMemorySize(DEFAULT_MEMORY_SIZE);
    }

    private void initMemorySize(int maxSize) {
        cache = new LruCache<>(maxSize);
    }


    private LruCache<String, byte[]> cache() {
        if (null == cache) {
            initMemorySize(DEFAULT_MEMORY_SIZE);
        }

        return cache;
    }

    /**
     * A null key is refused with false. android.util.LruCache throws NullPointerException for a
     * null value, so bytes must be non-null.
     */
    public synchronized boolean put(String key, byte[] bytes) {
        if (null == key) {
            return false;
        }
        cache().put(key, bytes);
        return true;
    }

    /**
     * A miss, or a null key, returns null.
     */
    public synchronized byte[] get(String key) {
        if (null == key) {
            return null;
        }
        byte[] rawData = cache().get(key);
        if (null == rawData) {
            cache().remove(key);
        }
        return rawData;
    }

    public synchronized void clear() {
        cache().evictAll();
    }

}
