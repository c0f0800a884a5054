/*
 * Sets the @Inject field mEPassportApi on a MobileLoginPresenter from a Provider. injectMembers
 * rejects a null presenter, while the static injectMEPassportApi assigns without that check. Each
 * call takes a new value from provider.get(), so whether instances are shared depends on the
 * Provider.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.network.restfulapi.EPassportApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MobileLoginPresenter_MembersInjector implements MembersInjector<MobileLoginPresenter> {
  private final Provider<EPassportApi> mEPassportApiProvider;

  public MobileLoginPresenter_MembersInjector(Provider<EPassportApi> mEPassportApiProvider) {  
    // The assert is checked only when the JVM runs with assertions enabled; otherwise a null
    // provider fails later, at get().
    assert mEPassportApiProvider != null;
    this.mEPassportApiProvider = mEPassportApiProvider;
  }

  public static MembersInjector<MobileLoginPresenter> create(Provider<EPassportApi> mEPassportApiProvider) {  
      return new MobileLoginPresenter_MembersInjector(mEPassportApiProvider);
  }

  @Override
  public void injectMembers(MobileLoginPresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEPassportApi = mEPassportApiProvider.get();
  }

  public static void injectMEPassportApi(MobileLoginPresenter instance, Provider<EPassportApi> mEPassportApiProvider) {
    instance.mEPassportApi = mEPassportApiProvider.get();
  }
}
