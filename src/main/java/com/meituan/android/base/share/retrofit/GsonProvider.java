/*
 * Process-wide holder of one GsonBuilder. getGson returns null until build() is called, and each
 * build() replaces the stored Gson with a fresh one from the same builder.
 */
package com.meituan.android.base.share.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * provide uniform builder of gson
 */
public class GsonProvider {

    private final GsonBuilder gsonBuilder;

    private static GsonProvider instance;

    private Gson gson;

    private GsonProvider() {
        gsonBuilder = new GsonBuilder();
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized GsonProvider getInstance() {
        if (instance == null) {
            instance = new GsonProvider();
        }
        return instance;
    }

    public void build() {
        gson = gsonBuilder.create();
    }

    public Gson getGson() {
        return gson;
    }
}
