/*
 * Lazily creates one shared Gson converter factory for Retrofit. It builds the Gson through
 * GsonProvider first if nothing has built it yet, so callers need no setup order.
 */
package com.meituan.android.base.share.retrofit;

import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

/**
 * provide converter factory
 */
public class ConverterFactoryProvider {

    /**
     * Volatile so the double-checked locking below publishes a fully constructed factory to other
     * threads.
     */
    private static volatile Converter.Factory converterFactory;

    /**
     * GsonProvider returns null until build() runs, so this triggers the build on first use.
     */
    private static Gson createGson() {
        Gson gson = GsonProvider.getInstance().getGson();
        if (gson == null) {
            GsonProvider.getInstance().build();
            gson = GsonProvider.getInstance().getGson();
        }
        return gson;
    }

    public static Converter.Factory getConverterFactory() {
        if (converterFactory == null) {
            synchronized (ConverterFactoryProvider.class) {
                if (converterFactory == null) {
                    converterFactory =  GsonConverterFactory.create(createGson());
                }
            }
        }
        return converterFactory;
    }
}
