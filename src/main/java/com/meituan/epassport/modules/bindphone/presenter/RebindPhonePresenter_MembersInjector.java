/*
 * Dagger members injector for RebindPhonePresenter: it fills the package-visible mEPassportApi
 * field from a Provider and asks the provider for a value on each injection.
 */
package com.meituan.epassport.modules.bindphone.presenter;

import com.meituan.epassport.network.restfulapi.EPassportApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RebindPhonePresenter_MembersInjector
    implements MembersInjector<RebindPhonePresenter> {
  private final Provider<EPassportApi> mEPassportApiProvider;

  public RebindPhonePresenter_MembersInjector(Provider<EPassportApi> mEPassportApiProvider) {
    // The assert only runs with assertions enabled; otherwise a null provider is stored and fails
    // later at get().
    assert mEPassportApiProvider != null;
    this.mEPassportApiProvider = mEPassportApiProvider;
  }

  public static MembersInjector<RebindPhonePresenter> create(
      Provider<EPassportApi> mEPassportApiProvider) {
    return new RebindPhonePresenter_MembersInjector(mEPassportApiProvider);
  }

  @Override
  public void injectMembers(RebindPhonePresenter instance) {
    // A null instance fails here with a clear message instead of at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEPassportApi = mEPassportApiProvider.get();
  }

  /**
   * Static form takes the provider on each call and, unlike injectMembers, does not check the
   * instance for null.
   */
  public static void injectMEPassportApi(
      RebindPhonePresenter instance, Provider<EPassportApi> mEPassportApiProvider) {
    instance.mEPassportApi = mEPassportApiProvider.get();
  }
}
