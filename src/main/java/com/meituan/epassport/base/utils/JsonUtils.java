package com.meituan.epassport.base.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson for the stores; text that does not parse reads as null.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJsonWithType(json, clazz);
    }

    public static <T> T fromJsonWithType(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
