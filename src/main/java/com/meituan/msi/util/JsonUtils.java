package com.meituan.msi.util;

import com.google.gson.Gson;

/**
 * JSON text of an event or a response.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
