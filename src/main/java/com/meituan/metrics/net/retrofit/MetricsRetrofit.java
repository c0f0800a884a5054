/*
 * Keeps one lazily built Retrofit client and turns request bodies into unsent POST calls for
 * metrics data or crash data. getInstance creates the client on first use. Each post method then
 * creates a MetricsRetrofitService from it and passes a complete target URL through @Url, so that
 * argument decides where each request goes.
 */
package com.meituan.metrics.net.retrofit;

import com.meituan.metrics.net.model.MetricsResponse;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.Body;

public class MetricsRetrofit {
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile MetricsRetrofit instance;

    private MetricsRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://dreport.metrics.example/")
                .callFactory(MetricsCallFactory.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private Retrofit retrofit;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each building a client.
     */
    public static MetricsRetrofit getInstance() {
        if (instance == null) {
            synchronized (MetricsRetrofit.class) {
                if (instance == null) {
                    instance = new MetricsRetrofit();
                }
            }
        }
        return instance;
    }

    /**
     * The returned Call has not been sent yet; the caller must execute or enqueue it.
     */
    public Call<MetricsResponse> postMetricsData(@Body RequestBody requestBody) {
        return retrofit.create(MetricsRetrofitService.class).postMetricsData("https://dreport.metrics.example/", requestBody);
    }

    public Call<MetricsResponse> postCrashData(@Body RequestBody requestBody) {
        return retrofit.create(MetricsRetrofitService.class).postCrashData("http://mreport.metrics.example/data/collect.json", requestBody);
    }

}
