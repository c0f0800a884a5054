/*
 * Assigns a ChangePwdPresenter's EPassportApi field from a Dagger Provider, either via the
 * MembersInjector made by create or via the static injectMEPassportApi. Each injection calls the
 * provider's get again, so sharing of the api object is up to the provider's binding.
 */
package com.meituan.epassport.modules.reset.password;

import com.meituan.epassport.network.restfulapi.EPassportApi;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * @see com.meituan.epassport.modules.reset.password.ChangePwdPresenter
 */
public final class ChangePwdPresenter_MembersInjector implements MembersInjector<ChangePwdPresenter> {
    private final Provider<EPassportApi> mEPassportApiProvider;

    public ChangePwdPresenter_MembersInjector(
            Provider<EPassportApi> mEPassportApiProvider) {
        // Checked only with assertions enabled; otherwise a null provider surfaces at injection
        // time.
        assert mEPassportApiProvider != null;
        this.mEPassportApiProvider = mEPassportApiProvider;
    }

    public static MembersInjector<ChangePwdPresenter> create(Provider<EPassportApi> mEPassportApiProvider) {
        return new ChangePwdPresenter_MembersInjector(mEPassportApiProvider);
    }

    @Override
    public void injectMembers(ChangePwdPresenter instance) {
        // A null presenter is rejected with an explicit message before any field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mEPassportApi = mEPassportApiProvider.get();
    }


    /**
     * No null check here; a null instance throws on the assignment.
     */
    public static void injectMEPassportApi(ChangePwdPresenter instance, Provider<EPassportApi> mEPassportApiProvider) {
        instance.mEPassportApi = mEPassportApiProvider.get();
    }
}
