package com.rallavik.android.i18n.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rallavik.android.i18n.client.model.I18nBaseResponse;

/**
 * The SDK's Gson: server envelopes are read with I18nBaseResponse's own deserializer.
 */
public class GsonFactory {
    private static final Gson GSON = create();

    public static Gson create() {
        return new GsonBuilder()
                .registerTypeAdapter(I18nBaseResponse.class, new I18nBaseResponse.BaseResponseDeserializer())
                .create();
    }

    public static Gson getGson() {
        return GSON;
    }
}
