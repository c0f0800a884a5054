/*
 * Sets the presenter's API field from a Provider. injectMembers rejects a null presenter and then
 * assigns the result of get(), while the static injectMEPassportApi does the same assignment
 * without the null check. create is a factory that returns the injector as a MembersInjector.
 */
package com.meituan.epassport.modules.password.presenter;

import com.meituan.epassport.network.restfulapi.EPassportApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FindPassWordPresenter_MembersInjector implements MembersInjector<FindPassWordPresenter> {
  private final Provider<EPassportApi> mEPassportApiProvider;

  public FindPassWordPresenter_MembersInjector(Provider<EPassportApi> mEPassportApiProvider) {  
    // The assert only runs when assertions are enabled, so a null provider otherwise gets through.
    assert mEPassportApiProvider != null;
    this.mEPassportApiProvider = mEPassportApiProvider;
  }

  public static MembersInjector<FindPassWordPresenter> create(
      Provider<EPassportApi> mEPassportApiProvider) {  
    return new FindPassWordPresenter_MembersInjector(mEPassportApiProvider);
  }

  @Override
  public void injectMembers(FindPassWordPresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on every injection, so whether presenters share one API object depends on the
    // provider.
    instance.mEPassportApi = mEPassportApiProvider.get();
  }

  public static void injectMEPassportApi(
      FindPassWordPresenter instance, Provider<EPassportApi> mEPassportApiProvider) {
    instance.mEPassportApi = mEPassportApiProvider.get();
  }
}
