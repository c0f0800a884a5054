/*
 * Process-wide one-shot store: put saves a value under a non-empty key, and take removes and
 * returns it, so each value is taken once. The map is created lazily on the first put.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TempDataStore {

    private static Map<String, Object> cache;

    public static synchronized void put(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (cache == null) {
            cache = new HashMap<>();
        }
        cache.put(key, value);
    }

    public static synchronized Object take(String key) {
        if (!TextUtils.isEmpty(key) && cache != null) {
            return cache.remove(key);
        }
        return null;
    }
}
