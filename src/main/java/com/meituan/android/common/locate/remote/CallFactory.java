package com.meituan.android.common.locate.remote;

import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * 用于向Retrofit提供Call的工厂
 */
public class CallFactory {
    private static RawCall.Factory sCallFactory;

    /**
     * 设置CallFactory，传入null时保留原值
     */
    public static void setCallFactory(RawCall.Factory callFactory) {
        synchronized (CallFactory.class) {
            if (callFactory != null) {
                sCallFactory = callFactory;
            }
        }
    }

    public static RawCall.Factory getInstance() {
        return sCallFactory;
    }

}
