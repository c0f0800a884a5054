/*
 * Resolves a dictionary id to a file through a DictSource path lookup, or to an object held in a
 * concurrent map.
 */
package com.sankuai.meituan.kernel.net.zstd;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ZstdDictCache {

    private Map<Long, Object> objectCache = new ConcurrentHashMap<>();

    private DictSource pathResolver;




    /**
     * Returns null when no resolver is set or the resolved path is null or empty.
     */
    public File getFile(long dictId) {
        if (pathResolver == null) {
            return null;
        }
        String filePath = pathResolver.getDictPath(dictId);
        if (!TextUtils.isEmpty(filePath)) {
            return new File(filePath);
        }
        return null;
    }

    public Object getObject(long dictId) {
        // Ids of zero or below give null without a map lookup.
        return dictId > 0 ? objectCache.get(dictId) : null;
    }
}
