/*
 * Stores request configuration as string key/value pairs in a HashMap; set overwrites an existing
 * key, and get returns null for a key never set.
 */
package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.LoadConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Description   : 自定义的定位请求配置
 */
public class LoadConfigImpl implements LoadConfig {

    private Map<String, String> config = new HashMap<>();

    @Override
    public void set(String key, String value) {
        if (config != null){
            config.put(key, value);
        }
    }

    @Override
    public String get(String key) {
        return config.get(key);
    }
}
