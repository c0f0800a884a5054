/*
 * Process-wide LRU cache of decoded bitmaps, keyed by string and bounded by total bitmap bytes.
 * init sizes it from the device's per-app memory class, and falls back to a fixed 10 MiB cache if
 * reading that fails. Any put, get or clear before init also creates the 10 MiB cache. After
 * either path has created the cache, later init calls do nothing, so init must run before first
 * use for the memory-class size to apply.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageMemoryCache {

    private static final int DEFAULT_MEMORY_SIZE = 10 * 1024 * 1024;
    private static final String TAG = "ImageMemoryCache";
    private LruCache<String, Bitmap> cache = null;
    private boolean isInited = false;
    private final java.util.Map<String, Integer> widths = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     *****************************************************
     *
     * singleton
     *
     *****************************************************
     */
    private static class ImageMemoryCacheInnerClass {
        static final ImageMemoryCache INSTANCE = new ImageMemoryCache();
    }

    public static ImageMemoryCache getInstance() {
        return ImageMemoryCacheInnerClass.INSTANCE;
    }

    /**
     * constructor
     */
    private ImageMemoryCache() {
    }

    public synchronized void init(Context context) {
        if(!isInited) {     // 只在第一次调用时进行初始化
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                int memoryClass = activityManager.getMemoryClass();
                // getMemoryClass is in megabytes, and << 16 multiplies by 65536, one sixteenth of
                // the 2^20 bytes in a megabyte; e.g. a memory class of 256 gives 16,777,216 bytes
                // (16 MiB).
                int availableMemory = memoryClass << 16;   // 应用内存上限（字节）的1/16
                initMemorySize(availableMemory);
            } catch (Throwable t) {
                // 在部分环境下，读取应用内存信息会有异常，这种情况使用默认缓存大小
                initMemorySize(DEFAULT_MEMORY_SIZE);
            }
        }
    }

    private void initMemorySize(int availableMemory) {
        cache = new LruCache<String, Bitmap>(availableMemory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                if (value != null) {
                    return value.getByteCount();
                }
                return 0;
            }
        };
        isInited = true;
    }

    /**
     * This method shares the instance lock with init, so whichever of the two runs first decides
     * the cache size and the other keeps it.
     */
    private synchronized LruCache<String, Bitmap> cache() {
        if (!isInited || cache == null) {    // cache为null的情况下，只按DEFAULT_MEMORY_SIZE的最保守缓存。如果context有效，init可以正确被调用并计算出合适的缓存大小
            // 这种情况不会重复被调用。
            initMemorySize(DEFAULT_MEMORY_SIZE);
        }
        return cache;
    }

    public boolean put(String key, Bitmap image) {
        if (key == null) {
            return false;
        }

        cache().put(key, image);
        return true;
    }

    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }

        Bitmap cachedBitmap = cache().get((key));
        // A bitmap recycled elsewhere while still cached is dropped on read and reported as a
        // miss.
        if (cachedBitmap != null && cachedBitmap.isRecycled()) {
            cache().remove(key);
            cachedBitmap = null;
        }

        return cachedBitmap;
    }

    public void clear() {
        cache().evictAll();
    }

    /**
     * Notes the width an image under this key was decoded at.
     */
    public void recordWidth(String key, int width) {
        if (key != null) {
            widths.put(key, width);
        }
    }
}
