/*
 * Keeps one shared Gson built from a single GsonBuilder: getInstance creates the provider on its
 * first call while holding the class lock, and getGson builds the Gson on first use and then
 * returns the same object.
 */
package com.meituan.passport;

import android.support.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class GsonProvider {
    private static GsonProvider instance;

    private final GsonBuilder gsonBuilder = new GsonBuilder();

    private Gson gson;

    private GsonProvider() {}

    synchronized public static GsonProvider getInstance() {
        if(instance == null) {
            instance = new GsonProvider();

        }
        return instance;
    }

    /**
     * Each call builds a new Gson from the same builder and replaces the cached one, so later
     * getGson calls return the new object.
     */
    public void createGson() {
        gson = gsonBuilder.create();
    }

    public Gson getGson() {
        if(gson == null) createGson();
        return gson;
    }
}
