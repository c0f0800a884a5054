/*
 * Assigns AccountLoginPresenter's mEPassportApi from a Provider<EPassportApi>; this is the field
 * the presenter's two-argument constructor leaves unset.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.network.restfulapi.EPassportApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountLoginPresenter_MembersInjector implements MembersInjector<AccountLoginPresenter> {
    private final Provider<EPassportApi> mEPassportApiProvider;

    public AccountLoginPresenter_MembersInjector(Provider<EPassportApi> mEPassportApiProvider) {
        // Checked only when assertions are enabled; otherwise a null provider fails at the first
        // injection.
        assert mEPassportApiProvider != null;
        this.mEPassportApiProvider = mEPassportApiProvider;
    }

    public static MembersInjector<AccountLoginPresenter> create(Provider<EPassportApi> mEPassportApiProvider) {
        return new AccountLoginPresenter_MembersInjector(mEPassportApiProvider);
    }

    /**
     * A null instance throws NullPointerException. Otherwise the provider's get() is called on
     * every injection and its result is assigned.
     */
    public void injectMembers(AccountLoginPresenter instance) {
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mEPassportApi = mEPassportApiProvider.get();
        }
    }

    /**
     * Static variant with no null check, so a null instance throws NullPointerException at the
     * assignment.
     */
    public static void injectMEPassportApi(AccountLoginPresenter instance, Provider<EPassportApi> mEPassportApiProvider){
        instance.mEPassportApi = mEPassportApiProvider.get();
    }
}
