/*
 * Dagger members injector that fills the EPassportApi field of an EPassportSDK object from a
 * provider, either through an instance or through the static helper.
 */
package com.meituan.epassport;

import com.meituan.epassport.network.restfulapi.EPassportApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EPassportSDK_MembersInjector implements MembersInjector<EPassportSDK> {
  private final Provider<EPassportApi> mEPassportApiProvider;

  public EPassportSDK_MembersInjector(Provider<EPassportApi> mEPassportApiProvider) {
    // The assert runs only when assertions are enabled, so otherwise a null provider fails later,
    // at get.
    assert mEPassportApiProvider != null;
    this.mEPassportApiProvider = mEPassportApiProvider;
  }

  public static MembersInjector<EPassportSDK> create(Provider<EPassportApi> mEPassportApiProvider) {
    return new EPassportSDK_MembersInjector(mEPassportApiProvider);
  }

  @Override
  public void injectMembers(EPassportSDK instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on each injection, so its scope decides whether instances share
    // one API object.
    instance.mEPassportApi = mEPassportApiProvider.get();
  }

  public static void injectMEPassportApi(EPassportSDK instance, Provider<EPassportApi> mEPassportApiProvider) {
    // Unlike injectMembers, this does no null check, so a null instance throws on the field write.
    instance.mEPassportApi = mEPassportApiProvider.get();
  }
}
