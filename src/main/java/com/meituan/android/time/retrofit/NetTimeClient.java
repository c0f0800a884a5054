/*
 * Keeps one Retrofit client for the process, built with a caller-supplied call factory and a Gson
 * converter, and hands out Calls for the standard network time request. getInstance must run
 * before fetchStandardNetTime.
 */
package com.meituan.android.time.retrofit;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class NetTimeClient {

    private static volatile NetTimeClient sInstance;

    private Retrofit mRetrofit;

    private NetTimeClient(final RawCall.CallFactory callFactory) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl("http://api.timeservice.example/")
                .callFactory(callFactory)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Double-checked locking on the volatile field builds the client at most once. Only the call
     * factory passed on the first call is used, and later arguments have no effect.
     */
    public static NetTimeClient getInstance(final RawCall.CallFactory callFactory) {
        if (sInstance == null) {
            synchronized (NetTimeClient.class) {
                if (sInstance == null) {
                    sInstance = new NetTimeClient(callFactory);
                }
            }
        }
        return sInstance;
    }

    public Call<SntpNetWorkResult> fetchStandardNetTime() {
        // Builds the service proxy again on each call and returns its Call without running it, so
        // the caller decides how to execute it.
        return mRetrofit.create(SntpTimeService.class).getStandardNetTime();
    }

}
