package com.dianping.titansmodel;

import org.json.JSONArray;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Type tokens of the models, and their arrays written as JSON.
 */
public class ModelHelper {

    /**
     * Subclassed anonymously so that the model type stays readable at run time.
     */
    public abstract static class TypeToken<T> {
        public Type getType() {
            return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
    }

    /**
     * Null gives an empty array; null items are skipped.
     */
    public static JSONArray toJsonArray(JsonConvertible[] models) {
        JSONArray array = new JSONArray();
        if (models != null) {
            for (JsonConvertible model : models) {
                if (model != null) {
                    array.put(model.toJson());
                }
            }
        }
        return array;
    }

    /** Null gives an empty array. */
    public static JSONArray toJsonArray(String[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        return array;
    }
}
