/*
 * Lazily builds one shared client for ABTestService using double-checked locking on a volatile
 * field. The factory given to the first getInstance call is the one used; arguments to later calls
 * are ignored.
 */
package com.meituan.android.base.abtestsupport;

import com.sankuai.meituan.model.datarequest.abtest.ABTestList;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class ABTestRetrofit {

    private static volatile ABTestRetrofit instance;

    private ABTestService service;

    private ABTestRetrofit(RawCall.Factory factory) {
        Retrofit retrofit;
        try {
            retrofit = RetrofitFactory.getInstance(factory, ABTestApiConfig.baseGroupUrl + "/", null);
        } catch (NullPointerException e) {
            throw new NullPointerException(e.getMessage());
        }
        // If no Retrofit instance comes back, service stays null and getAbTestValues returns null
        // instead of a call.
        if (retrofit != null) {
            service = retrofit.create(ABTestService.class);
        }
    }

    public static ABTestRetrofit getInstance(RawCall.Factory factory) {
        if (instance == null) {
            synchronized (ABTestRetrofit.class) {
                if (instance == null) {
                    instance = new ABTestRetrofit(factory);
                }
            }
        }
        return instance;
    }

    /**
     * 请求服务器级ABTest值
     */
    public Call<ABTestList> getAbTestValues(long cityId, String uuid) {
        // The city id is sent as a string, together with the fixed platform value "android".
        return service == null ? null : service.getABTests(String.valueOf(cityId), uuid, "android");
    }
}
