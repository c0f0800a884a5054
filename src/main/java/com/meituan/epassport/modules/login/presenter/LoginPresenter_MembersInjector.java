package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.network.restfulapi.EPassportApi;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns LoginPresenter's mEPassportApi from a Provider<EPassportApi>; this is the field the
 * presenter's two-argument constructor leaves unset.
 */
public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
    private final Provider<EPassportApi> mEPassportApiProvider;

    public LoginPresenter_MembersInjector(Provider<EPassportApi> mEPassportApiProvider) {
        // Enforced only when assertions are enabled; otherwise a null provider fails at the first
        // injection.
        assert mEPassportApiProvider != null;
        this.mEPassportApiProvider = mEPassportApiProvider;
    }

    public static MembersInjector<LoginPresenter> create(Provider<EPassportApi> mEPassportApiProvider) {
        return new LoginPresenter_MembersInjector(mEPassportApiProvider);
    }

    /**
     * A null instance throws NullPointerException. Otherwise each call asks the provider again and
     * assigns what get() returns.
     */
    public void injectMembers(LoginPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mEPassportApi = mEPassportApiProvider.get();
        }
    }

    /**
     * Static form without a null check, so a null instance throws NullPointerException at the
     * assignment.
     */
    public static void injectMEPassportApi(LoginPresenter instance, Provider<EPassportApi> mEPassportApiProvider) {
        instance.mEPassportApi = mEPassportApiProvider.get();
    }
}
