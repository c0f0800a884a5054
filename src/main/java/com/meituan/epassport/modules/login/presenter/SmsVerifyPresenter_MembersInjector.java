/*
 * Assigns a Provider's EPassportApi to a SmsVerifyPresenter's @Inject field. injectMembers checks
 * the presenter for null, but the static injectMEPassportApi does not. A new provider.get() call
 * is made for every injection, so sharing depends on the Provider.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.network.restfulapi.EPassportApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmsVerifyPresenter_MembersInjector implements MembersInjector<SmsVerifyPresenter> {
  private final Provider<EPassportApi> mEPassportApiProvider;

  public SmsVerifyPresenter_MembersInjector(Provider<EPassportApi> mEPassportApiProvider) {  
    // Checked only when assertions are enabled; with them off, a null provider shows up as a
    // failure at get().
    assert mEPassportApiProvider != null;
    this.mEPassportApiProvider = mEPassportApiProvider;
  }

  public static MembersInjector<SmsVerifyPresenter> create(Provider<EPassportApi> mEPassportApiProvider) {  
      return new SmsVerifyPresenter_MembersInjector(mEPassportApiProvider);
  }

  @Override
  public void injectMembers(SmsVerifyPresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEPassportApi = mEPassportApiProvider.get();
  }

  public static void injectMEPassportApi(SmsVerifyPresenter instance, Provider<EPassportApi> mEPassportApiProvider) {
    instance.mEPassportApi = mEPassportApiProvider.get();
  }
}
