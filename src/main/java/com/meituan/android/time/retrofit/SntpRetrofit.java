/*
 * Builds one shared Retrofit client for a fixed time-service base URL, with Gson decoding, and
 * hands out calls that fetch standard network time. Only the first getInstance call's factory is
 * used; later callers get the same instance whatever factory they pass.
 */
package com.meituan.android.time.retrofit;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class SntpRetrofit {

    private static final String SNTP_URL = "http://time.service.example/";

    /**
     * The field is volatile so the double-checked locking in getInstance never exposes a partly
     * built client.
     */
    private static volatile SntpRetrofit instance;

    private Retrofit retrofit;

    private SntpRetrofit(RawCall.Factory callFactory) {
        retrofit =new Retrofit.Builder()
                .baseUrl(SNTP_URL)
                .callFactory(callFactory)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static SntpRetrofit getInstance(RawCall.Factory callFactory){
        if(instance == null){
            synchronized (SntpRetrofit.class){
                if(instance == null){
                    instance = new SntpRetrofit(callFactory);
                }
            }
        }
        return instance;
    }

    public Call<SntpNetWorkResult> getStandardNetTime(){
        // The service proxy is made again from the interface on every call rather than kept in a
        // field.
        return retrofit.create(SntpTimeService.class).getStandardNetTime();
    }


}
