package com.meituan.android.common.locate.remote;

import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class MtRetrofitFactory {
    private static String BASE_API_URL = "http://api.mobile.example/";

    public static Retrofit getMtRetrofit() {
        Retrofit retrofit = null;
        try {
            CallFactory cf = new CallFactory();
            RawCall.Factory cfFactory = cf.getInstance();
            if (cfFactory == null) {
                LogUtils.d("there is no callfactory has been set");
                return null;
            }
            retrofit = new Retrofit.Builder().baseUrl(BASE_API_URL).callFactory(cf.getInstance()).build();
        } catch (Throwable e) {
            LogUtils.log(MtRetrofitFactory.class, e);
        } finally {
            return retrofit;
        }
    }
}
