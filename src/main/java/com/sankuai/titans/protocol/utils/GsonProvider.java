/*
 * Gives one shared Gson, built on first use, that serializes and deserializes only fields marked
 * with @Expose.
 */
package com.sankuai.titans.protocol.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {
    /**
     * Volatile, so a thread that sees a non-null value also sees a fully built Gson under the
     * double-checked lock below.
     */
    private static volatile Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonProvider.class) {
                if (gson == null) {
                    gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                }
            }
        }
        return gson;
    }
}
