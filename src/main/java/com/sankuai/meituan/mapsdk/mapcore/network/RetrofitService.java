/*
 * Holds one Retrofit instance, built once when the enum class is initialized, and hands out
 * service interface implementations from it through create. Every created service shares the same
 * HTTP client, base URL, Gson conversion and interceptors.
 */
package com.sankuai.meituan.mapsdk.mapcore.network;

import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public enum RetrofitService {
    INSTANCE;

    private static Retrofit retrofit;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Installed on the builder before build() so that it is part of the single client every
        // service uses.
        com.meituan.metrics.network.okhttp.OkHttpMetrics.install(builder);
        OkHttpClient okHttpClient = builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new OkHttpInterceptor())
                .build();

        // Requests pass through OkHttpInterceptor at the OkHttp layer and RetrofitInterceptor at
        // the Retrofit layer, and response bodies are parsed with Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://map-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new RetrofitInterceptor())
                .callFactory(OkHttp3CallFactory.create(okHttpClient))
                .build();
    }

    public <T> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }
}
