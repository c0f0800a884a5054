/*
 * Dagger members injector that fills the presenter's EPassportApi field from a Provider. It calls
 * get on every injection, so the provider decides whether instances are shared.
 */
package com.meituan.epassport.modules.bindphone.presenter;

import com.meituan.epassport.network.restfulapi.EPassportApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BindPhonePresenter_MembersInjector implements MembersInjector<BindPhonePresenter> {
    private final Provider<EPassportApi> mEPassportApiProvider;

    public BindPhonePresenter_MembersInjector(Provider<EPassportApi> mEPassportApiProvider) {
        assert mEPassportApiProvider != null;
        this.mEPassportApiProvider = mEPassportApiProvider;
    }

    @Override
    public void injectMembers(BindPhonePresenter instance) {
        // A null instance is rejected here with a NullPointerException instead of failing later at
        // the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mEPassportApi = mEPassportApiProvider.get();
    }

    public static MembersInjector<BindPhonePresenter> create(
            Provider<EPassportApi> mEPassportApiProvider) {
        return new BindPhonePresenter_MembersInjector(mEPassportApiProvider);
    }

    /**
     * Static variant that performs the same field write without needing an injector instance.
     */
    public static void injectMEPassportApi(BindPhonePresenter instance,
            Provider<EPassportApi> mEPassportApiProvider) {
        instance.mEPassportApi = mEPassportApiProvider.get();
    }
}
