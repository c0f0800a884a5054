/*
 * Wraps RestfulApiModule.provideAccApiService as a Dagger Factory: each get() pulls a Retrofit
 * from the injected provider, asks the module to create the EPassportApi from it, and rejects a
 * null result through Preconditions.checkNotNull. Whether repeated get() calls share one instance
 * depends on the scoping applied around create, not on this class.
 */
package com.meituan.epassport.network;

import com.meituan.epassport.network.restfulapi.EPassportApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RestfulApiModule_ProvideAccApiServiceFactory implements Factory<EPassportApi> {
    private final RestfulApiModule module;
    private final Provider<Retrofit> retrofitProvider;

    public RestfulApiModule_ProvideAccApiServiceFactory(RestfulApiModule module, Provider<Retrofit> retrofitProvider) {
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public EPassportApi get() {
        return Preconditions.checkNotNull(
                module.provideAccApiService(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<EPassportApi> create(RestfulApiModule module, Provider<Retrofit> retrofitProvider) {
        return new RestfulApiModule_ProvideAccApiServiceFactory(module, retrofitProvider);
    }
}
