package com.meituan.epassport.dialog;

import com.meituan.epassport.network.restfulapi.EPassportApi;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets the ePassportApi field of a CaptchaDialogFragment from a
 * provider, through an instance or the static helper.
 */
public final class CaptchaDialogFragment_MembersInjector implements MembersInjector<CaptchaDialogFragment> {
  private final Provider<EPassportApi> ePassportApiProvider;

  public CaptchaDialogFragment_MembersInjector(Provider<EPassportApi> ePassportApiProvider) {
    // Checked only with assertions enabled; otherwise a null provider surfaces at the first get.
    assert ePassportApiProvider != null;
    this.ePassportApiProvider = ePassportApiProvider;
  }

  public static MembersInjector<CaptchaDialogFragment> create(Provider<EPassportApi> ePassportApiProvider) {
    return new CaptchaDialogFragment_MembersInjector(ePassportApiProvider);
  }

  @Override
  public void injectMembers(CaptchaDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so the provider's scope decides whether fragments
    // share one API object.
    instance.ePassportApi = ePassportApiProvider.get();
  }

  public static void injectEPassportApi(CaptchaDialogFragment instance, Provider<EPassportApi> ePassportApiProvider) {
    // No null check here, unlike injectMembers, so a null fragment throws on the field write.
    instance.ePassportApi = ePassportApiProvider.get();
  }
}
