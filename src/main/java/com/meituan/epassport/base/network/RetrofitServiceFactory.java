/*
 * Singleton that owns one Retrofit instance and caches a generated proxy for each service
 * interface. Requests go through the shared NetworkCallFactory, Gson conversion and an RxJava
 * adapter on the IO scheduler, with auth-header, host/scheme and MtGuard signing interceptors
 * added in that order. Each getService call also sets whether the call factory uses the NV
 * network, based on the enabled flag and NV's global debug state.
 */
package com.meituan.epassport.base.network;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor;
import com.meituan.epassport.base.network.interceptor.AuthHeaderInterceptor;
import com.meituan.epassport.base.network.interceptor.HostSchemeInterceptor;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class RetrofitServiceFactory {

    private static volatile RetrofitServiceFactory instance;

    public static RetrofitServiceFactory getInstance() {
        if (instance == null) {
            synchronized (RetrofitServiceFactory.class) {
                if (instance == null) {
                    instance = new RetrofitServiceFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by service interface class, with that interface's Retrofit proxy as the value.
     */
    private final ConcurrentHashMap<Class<?>, Object> serviceCache;
    private final AtomicBoolean enabled;
    private final Retrofit retrofit;

    private RetrofitServiceFactory() {
        serviceCache = new ConcurrentHashMap<>();
        enabled = new AtomicBoolean(true);
        // Building Retrofit calls HttpClientProvider.getCallFactory, so creating this singleton
        // also creates the OkHttp and NV clients.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://account-gateway.example")
                .callFactory(HttpClientProvider.getCallFactory())
                .addConverterFactory(GsonConverterHolder.INSTANCE.getConverterFactory())
                .addCallAdapterFactory(com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.createWithScheduler(rx.schedulers.Schedulers.io()))
                .addInterceptor(new AuthHeaderInterceptor())
                .addInterceptor(new HostSchemeInterceptor())
                .addInterceptor(new MtRetrofitInterceptor());
        retrofit = builder.build();
    }

    private <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * While enabled, requests stay on OkHttp. When disabled, the NV network is used only if
     * the NV network is in debug mode.
     */
    public void enable() {
        enabled.compareAndSet(false, true);
    }

    /**
     * Like enable, this has no effect until the next getService call, which is when the NV-network
     * flag is worked out again.
     */
    public void disable() {
        enabled.compareAndSet(true, false);
    }


    public <T> T getService(Class<T> service) {
        // containsKey followed by putIfAbsent can build a proxy twice in a race, but putIfAbsent
        // keeps only the first, so every caller gets the same cached proxy.
        if (!serviceCache.containsKey(service)) {
            serviceCache.putIfAbsent(service, createService(service));
        }

        // config nv network if needed
        HttpClientProvider.getCallFactory().setUseNvNetwork(!enabled.get() &&
                com.dianping.nvnetwork.NVGlobal.debug());

        // The cast holds because each entry is stored under the class its proxy was created from.
        return (T) serviceCache.get(service);
    }

}
