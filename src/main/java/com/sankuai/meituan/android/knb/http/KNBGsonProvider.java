/*
 * Lazily creates one shared Gson whose builder registers ImageUploadServiceDataDeserializer, so
 * ImageUploadServiceData parsed through get() goes through that deserializer.
 */
package com.sankuai.meituan.android.knb.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sankuai.meituan.android.knb.image.ImageUploadServiceData;

@SuppressWarnings({"unused", "UnusedDeclaration"})
class KNBGsonProvider {

    private static KNBGsonProvider provider;

    private final GsonBuilder gsonBuilder;

    private final Gson gson;

    private KNBGsonProvider() {
        this.gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ImageUploadServiceData.class, new ImageUploadServiceDataDeserializer());
        gson = gsonBuilder.create();
    }

    public static KNBGsonProvider getInstance() {
        // Created on the first getInstance call and reused afterwards.
        if (provider == null) {
            provider = new KNBGsonProvider();
        }
        return provider;
    }

    public Gson get() {
        return gson;
    }
}
