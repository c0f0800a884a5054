package com.meituan.android.common.statistics.utils;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {
    /** The map as a JSON object; nested maps become objects too. */
    public static JSONObject mapToJSONObject(Map<String, ?> map) {
        Object wrapped = map == null ? null : JSONObject.wrap(map);
        return wrapped instanceof JSONObject ? (JSONObject) wrapped : new JSONObject();
    }

    public static String mapToJSONString(Map<String, ?> map) {
        return mapToJSONObject(map).toString();
    }
}
