package com.sankuai.meituan.android.knb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web container's switches and lists, as the remote "knb" config gives them: update() takes
 * the config's JSON; a key it lacks reads as the given default. JSON arrays read as lists of
 * strings where the default is a list.
 */
public final class KNBConfig {
    public static boolean allowFileAccess = false;
    public static boolean allowFileAccessFromFileURLs = false;
    public static boolean allowUniversalAccessFromFileURLs = false;

    /**
     * Domains whose pages may call the bridge when the config names none: the host white set the
     * app gave KNBWebManager.init.
     */
    public static final List<String> defaultAccessWhiteList = new CopyOnWriteArrayList<>();

    private static volatile JSONObject config = new JSONObject();

    private KNBConfig() {
    }

    public static void update(JSONObject json) {
        config = json != null ? json : new JSONObject();
        allowFileAccess = config.optBoolean("allow_file_access", false);
        allowFileAccessFromFileURLs = config.optBoolean("allow_file_access_from_file_urls", false);
        allowUniversalAccessFromFileURLs = config.optBoolean("allow_universal_access_from_file_urls", false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return config.optBoolean(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getConfig(String key, T defaultValue) {
        Object value = config.opt(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof JSONArray && defaultValue instanceof List) {
            JSONArray array = (JSONArray) value;
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return (T) list;
        }
        return defaultValue == null || defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
    }

    /** Null when the key is missing or holds another type. */
    public static <T> T getConfig(String key, Class<T> type) {
        Object value = config.opt(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
