/*
 * Holds one lazily built Retrofit client for a fixed base URL with a Gson converter, and sends
 * POST and PUT requests to caller-given URLs through ReportApiRetrofitService. The call factory is
 * chosen once, when the singleton is constructed. For setCallFactory to take effect, it must run
 * before the first getInstance or after release.
 */
package com.meituan.android.common.unionid.oneid.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class StatisticsApiRetrofit {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile StatisticsApiRetrofit sInstance = null;

    private static RawCall.Factory externalFactory = null;

    private Retrofit retrofit;

    private StatisticsApiRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.unionid.example/unionid/")
                .callFactory(externalFactory != null ? externalFactory : StatisticsCallFactory.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static StatisticsApiRetrofit getInstance() {
        if (sInstance == null) {
            synchronized (StatisticsApiRetrofit.class) {
                if (sInstance == null) {
                    sInstance = new StatisticsApiRetrofit();
                }
            }
        }
        return sInstance;
    }

    public Call<ResponseBody> postData(@Url String url, @Body RequestBody body) {
        // A new service proxy is created on every call. The returned Call has not been executed
        // yet; the caller runs or enqueues it.
        return retrofit.create(ReportApiRetrofitService.class).postData(url, body);
    }

    public Call<ResponseBody> putData(@Url String url, @Body RequestBody body) {
        return retrofit.create(ReportApiRetrofitService.class).putData(url, body);
    }

    public static void setCallFactory(RawCall.Factory factory) {
        externalFactory = factory;
    }

    /**
     * 释放单例
     */
    public static void release() {
        externalFactory = null;
        // Clearing both fields means the next getInstance builds a new client. That client uses
        // StatisticsCallFactory unless setCallFactory is called again first.
        sInstance = null;
    }

}
