/*
 * Builds a Retrofit client that sends requests through the given raw call factory and converts
 * bodies with Gson. A null factory throws NullPointerException, and a null Gson falls back to the
 * converter's default instance.
 */
package com.meituan.android.base.abtestsupport;

import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

final class RetrofitFactory {

    static Retrofit getInstance(RawCall.Factory factory, String baseUrlStr, Gson gson) throws NullPointerException {

        if (factory == null) {
            throw new NullPointerException("factory cannot be null!!!");
        }

        return new Retrofit.Builder()
                .baseUrl(baseUrlStr)
                .callFactory(factory)
                .addConverterFactory(gson == null? GsonConverterFactory.create() : GsonConverterFactory.create(gson))
                .build();
    }
}
