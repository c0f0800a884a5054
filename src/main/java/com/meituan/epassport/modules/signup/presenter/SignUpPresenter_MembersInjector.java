/*
 * Sets a SignUpPresenter's EPassportApi field from a Dagger Provider, through the MembersInjector
 * that create returns or through the static injectMEPassportApi. get is called on the provider for
 * every injection, so whether instances share one api object follows from the provider's binding.
 */
package com.meituan.epassport.modules.signup.presenter;

import com.meituan.epassport.network.restfulapi.EPassportApi;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * @see com.meituan.epassport.modules.signup.presenter.SignUpPresenter
 */
public final class SignUpPresenter_MembersInjector implements MembersInjector<SignUpPresenter> {
    private final Provider<EPassportApi> mEPassportApiProvider;

    public SignUpPresenter_MembersInjector(
            Provider<EPassportApi> mEPassportApiProvider) {
        // Enforced only with assertions enabled; a null provider otherwise fails at first
        // injection.
        assert mEPassportApiProvider != null;
        this.mEPassportApiProvider = mEPassportApiProvider;
    }

    public static MembersInjector<SignUpPresenter> create(Provider<EPassportApi> mEPassportApiProvider) {
        return new SignUpPresenter_MembersInjector(mEPassportApiProvider);
    }

    @Override
    public void injectMembers(SignUpPresenter instance) {
        // Gives a clear message for a null presenter instead of failing on the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mEPassportApi = mEPassportApiProvider.get();
    }


    /**
     * Performs no null check, so a null instance throws a plain NullPointerException.
     */
    public static void injectMEPassportApi(SignUpPresenter instance, Provider<EPassportApi> mEPassportApiProvider) {
        instance.mEPassportApi = mEPassportApiProvider.get();
    }
}
