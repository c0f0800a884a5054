package com.meituan.android.mtnb;

import android.text.TextUtils;

import java.util.Map;

public class TempDataStore {

    private static Map<String, Object> cache;

    public static synchronized Object take(String key) {
        if (!TextUtils.isEmpty(key) && cache != null) {
            return cache.remove(key);
        }
        return null;
    }
}
