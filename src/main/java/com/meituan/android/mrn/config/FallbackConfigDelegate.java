/*
 * Last-resort ConfigDelegate that MRNConfigLoader uses when no service implementation is found. It
 * keeps three lazily built, lock-guarded singletons: the delegate itself, a city config and an
 * OkHttp-based call factory. Most of the other hooks return null or empty values.
 */
package com.meituan.android.mrn.config;

import android.content.Context;

import com.dianping.dataservice.mapi.ApiRequest2;
import com.meituan.android.mrn.component.mrnwebview.WebViewProvider;
import com.meituan.android.mrn.config.city.CityConfig;
import com.meituan.android.mrn.config.city.CityInfo;
import com.meituan.android.mrn.engine.EngineFactory;
import com.meituan.android.mrn.module.ModuleConfig;
import com.sankuai.meituan.android.knb.listener.JsListener;
import com.sankuai.meituan.retrofit2.raw.RawCall.CallFactory;

import okhttp3.OkHttpClient;

public class FallbackConfigDelegate extends DefaultConfigDelegate {

    private static volatile FallbackConfigDelegate instance;
    private static CallFactory defaultCallFactory;
    private static CityConfig defaultCityConfig;

    public static synchronized CityConfig getDefaultCityConfig() {
        if (defaultCityConfig == null) {
            // The default city reports id 0 and gives a null CityInfo for every id.
            defaultCityConfig = new CityConfig() {
                @Override
                public long getCityId() {
                    return 0;
                }

                @Override
                public CityInfo getCityInfo(long cityId) {
                    return null;
                }
            };
        }
        return defaultCityConfig;
    }

    /**
     * The context is ignored. The first call wraps a new OkHttpClient, and every later call
     * returns that same factory.
     */
    public static synchronized CallFactory getDefaultCallFactory(Context context) {
        if (defaultCallFactory == null) {
            defaultCallFactory = com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory.create(new OkHttpClient());
        }
        return defaultCallFactory;
    }

    public static synchronized FallbackConfigDelegate getInstance() {
        if (instance == null) {
            instance = new FallbackConfigDelegate();
        }
        return instance;
    }

    @Override
    public ApiRequest2 createMapiClient(Context context) {
        // This is the only non-trivial hook, and it hands mapi client creation to the
        // EngineFactory singleton.
        return EngineFactory.getInstance().createMapiClient(context);
    }

    @Override
    public WebViewProvider getWebViewProvider() {
        return null;
    }

    @Override
    public CallFactory createCallFactory(Context context) {
        // The delegate's create method returns the shared default instead of building a new
        // factory.
        return getDefaultCallFactory(context);
    }

    @Override
    public CityConfig getCityConfig(Context context) {
        return getDefaultCityConfig();
    }

    @Override
    public ModuleConfig getModuleConfig(String eventName) {
        return null;
    }

    @Override
    public JsListener getKnbListener() {
        return null;
    }

    @Override
    public String getFallbackString(String key) {
        return "";
    }
}
