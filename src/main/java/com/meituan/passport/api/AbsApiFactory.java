package com.meituan.passport.api;

import com.meituan.passport.GsonProvider;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes one passport API service of type T over the Retrofit fork, at the address that
 * getBaseUrl gives for the environment, with JSON bodies read by the passport Gson. The service is
 * made on the first call and shared after.
 */
public abstract class AbsApiFactory<T> {

    /** The passport environment of the app's calls: the host app sets none, so online (neither 2 nor 3). */
    static final int ENV_ONLINE = 1;

    private T api;

    protected abstract Class<T> getApiClass();

    protected abstract String getBaseUrl(int env);

    public synchronized T create() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(getBaseUrl(ENV_ONLINE))
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider.getInstance().getGson()))
                    .build()
                    .create(getApiClass());
        }
        return api;
    }
}
