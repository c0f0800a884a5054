/*
 * Supplies one lazily built Gson converter factory whose Gson decodes ShareShortUrlResponse
 * through ShareShortUrlDeserializer. ShareShortUrlClient adds this factory to its Retrofit, so
 * short-URL replies are parsed by that deserializer.
 */
package com.sankuai.android.share.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

public class ShareRetrofitConverter {
    private static volatile Converter.Factory converterFactory = null;

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // Without this registration Gson would map the reply onto ShareShortUrlResponse by field
        // names instead of the code/data parsing.
        builder.registerTypeAdapter(ShareShortUrlResponse.class, new ShareShortUrlDeserializer());
        return builder.create();
    }

    public static Converter.Factory getConverterFactory() {
        if (converterFactory == null) {
            synchronized (ShareRetrofitConverter.class) {
                if (converterFactory == null) {
                    converterFactory = GsonConverterFactory.create(createGson());
                }
            }
        }
        return converterFactory;
    }
}
