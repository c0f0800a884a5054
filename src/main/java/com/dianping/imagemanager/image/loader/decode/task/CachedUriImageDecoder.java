/*
 * Puts the shared MemoryImageCache, keyed by the URI string, in front of the content-resolver
 * read; a cache miss reads through the parent and stores the result.
 */
package com.dianping.imagemanager.image.loader.decode.task;

import com.dianping.imagemanager.image.cache.memory.MemoryImageCache;
import com.dianping.imagemanager.imagedecode.UriImageDecoder;

public class CachedUriImageDecoder extends UriImageDecoder {
    public CachedUriImageDecoder(String path, String sourceTag) {
        super(path, sourceTag);
    }

    @Override
    public byte[] loadBytes(boolean loadFromCache) {
        byte[] bytes = null;
        if (loadFromCache) {
            bytes = MemoryImageCache.getInstance().get(path);
        }
        if (bytes == null) {
            bytes = super.loadBytes(loadFromCache);
            // Null results, and calls with loadFromCache false, leave the cache untouched.
            if (bytes != null && loadFromCache) {
                MemoryImageCache.getInstance().put(path, bytes);
            }
        }
        return bytes;
    }
}
