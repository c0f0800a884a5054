// Stand-in for the SDK's call-factory singleton: the HTTP call factory by name ("oknv" ...), as the
// app's network factory (NetFactorySingleton) makes it.
package com.meituan.android.singleton;

import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallFactorySingleton {
    private static final Map<String, RawCall.Factory> FACTORIES = new ConcurrentHashMap<>();

    private CallFactorySingleton() {
    }

    /** The factory named {@code key}, made once by the network factory; a plain OkHttp one before it is set up. */
    public static RawCall.Factory getCallFactory(String key) {
        RawCall.Factory factory = FACTORIES.get(key);
        if (factory == null && NetFactorySingleton.getInstance() != null) {
            factory = NetFactorySingleton.getInstance().fetch(key);
            if (factory != null) {
                FACTORIES.put(key, factory);
            }
        }
        if (factory == null) {
            factory = com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory.create(new okhttp3.OkHttpClient());
        }
        return factory;
    }
}
