/*
 * Builds one EPassportApi provider from a chain of Context, OkHttpClient and Retrofit providers,
 * and shares it with a members injector for each target type. Builder collects the two modules,
 * build() checks them and calls the private constructor, which runs initialize once to create
 * every provider and injector. After that each inject overload just hands its argument to its
 * stored injector; the BizLoginView and BindResumeDialog overloads do nothing. The providers and
 * injectors live in fields and are reused for every inject call on the same component.
 */
package com.meituan.epassport.injector;

import android.content.Context;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.EPassportSDKMembersInjector;
import com.meituan.epassport.dialog.BindResumeDialog;
import com.meituan.epassport.dialog.CaptchaDialogFragment;
import com.meituan.epassport.dialog.CaptchaDialogFragmentMembersInjector;
import com.meituan.epassport.modules.addAccount.AddAccountPresenter;
import com.meituan.epassport.modules.addAccount.AddAccountPresenterMembersInjector;
import com.meituan.epassport.modules.bindphone.presenter.BindPhonePresenter;
import com.meituan.epassport.modules.bindphone.presenter.BindPhonePresenterMembersInjector;
import com.meituan.epassport.modules.bindphone.presenter.RebindPhonePresenter;
import com.meituan.epassport.modules.bindphone.presenter.RebindPhonePresenterMembersInjector;
import com.meituan.epassport.modules.login.presenter.AccountLoginPresenter;
import com.meituan.epassport.modules.login.presenter.AccountLoginPresenterMembersInjector;
import com.meituan.epassport.modules.login.presenter.LoginPresenter;
import com.meituan.epassport.modules.login.presenter.LoginPresenterMembersInjector;
import com.meituan.epassport.modules.login.presenter.MobileLoginPresenter;
import com.meituan.epassport.modules.login.presenter.MobileLoginPresenterMembersInjector;
import com.meituan.epassport.modules.login.presenter.SmsVerifyPresenter;
import com.meituan.epassport.modules.login.presenter.SmsVerifyPresenterMembersInjector;
import com.meituan.epassport.modules.login.view.BizLoginView;
import com.meituan.epassport.modules.password.presenter.FindPassWordPresenter;
import com.meituan.epassport.modules.password.presenter.FindPassWordPresenterMembersInjector;
import com.meituan.epassport.modules.reset.account.ChangeAccountPresenter;
import com.meituan.epassport.modules.reset.account.ChangeAccountPresenterMembersInjector;
import com.meituan.epassport.modules.reset.password.ChangePwdPresenter;
import com.meituan.epassport.modules.reset.password.ChangePwdPresenterMembersInjector;
import com.meituan.epassport.modules.signup.presenter.SignUpPresenter;
import com.meituan.epassport.modules.signup.presenter.SignUpPresenterMembersInjector;
import com.meituan.epassport.network.ProvideAccApiServiceFactory;
import com.meituan.epassport.network.ProvideOkHttpClientFactory;
import com.meituan.epassport.network.ProvideRestAdapterFactory;
import com.meituan.epassport.network.RestfulApiModule;
import com.meituan.epassport.network.api.EPassportApi;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAccountComponent implements AccountComponent {
  /**
   * The thirteen injector fields are assigned only in initialize and never reassigned, so each is
   * non-null by the time any inject overload runs.
   */
  private MembersInjector<AddAccountPresenter> addAccountPresenterMembersInjector;

  private MembersInjector<AccountLoginPresenter> accountLoginPresenterMembersInjector;

  private MembersInjector<MobileLoginPresenter> mobileLoginPresenterMembersInjector;

  private MembersInjector<SmsVerifyPresenter> smsVerifyPresenterMembersInjector;

  private MembersInjector<SignUpPresenter> signUpPresenterMembersInjector;

  private MembersInjector<ChangePwdPresenter> changePwdPresenterMembersInjector;

  private MembersInjector<ChangeAccountPresenter> changeAccountPresenterMembersInjector;

  private MembersInjector<CaptchaDialogFragment> captchaDialogFragmentMembersInjector;

  private MembersInjector<BindPhonePresenter> bindPhonePresenterMembersInjector;

  private MembersInjector<RebindPhonePresenter> rebindPhonePresenterMembersInjector;

  private MembersInjector<FindPassWordPresenter> findPassWordPresenterMembersInjector;

  private MembersInjector<LoginPresenter> loginPresenterMembersInjector;

  private MembersInjector<EPassportSDK> ePassportSDKMembersInjector;

  /**
   * The four provider fields form a dependency chain; each is built from the one before it in
   * initialize, and only provideAccApiServiceProvider is given to the injectors.
   */
  private Provider<Retrofit> provideRestAdapterProvider;

  private Provider<Context> provideContextProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<EPassportApi> provideAccApiServiceProvider;

  /**
   * Reached only through Builder.build(), which has already required contextModule and defaulted
   * restfulApiModule, so initialize always sees both modules set.
   */
  private DaggerAccountComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point for callers; the returned Builder must get a ContextModule before build(), or
   * build() throws.
   */
  public static Builder builder() {  
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  

    // Order matters: each factory below receives the provider field assigned just above it, so
    // moving a step earlier would pass a null provider. The chain runs ContextModule to Context,
    // RestfulApiModule plus Context to OkHttpClient, then to Retrofit, then to EPassportApi. Each
    // factory result goes through dagger.a.a_2.a and is cast back to its Provider type before it
    // is stored.
    this.provideContextProvider =
        (Provider<Context>)
            dagger.a.a_2.a(
                ContextModule_ProvideContextFactory.create(builder.contextModule));

    this.provideOkHttpClientProvider =
        (Provider<OkHttpClient>)
            dagger.a.a_2.a(
                ProvideOkHttpClientFactory.create(
                    builder.restfulApiModule, this.provideContextProvider));

    this.provideRestAdapterProvider =
        (Provider<Retrofit>)
            dagger.a.a_2.a(
                ProvideRestAdapterFactory.create(
                    builder.restfulApiModule, this.provideOkHttpClientProvider));

    this.provideAccApiServiceProvider =
        (Provider<EPassportApi>)
            dagger.a.a_2.a(
                ProvideAccApiServiceFactory.create(
                    builder.restfulApiModule, this.provideRestAdapterProvider));

    // Every injector below takes the same provideAccApiServiceProvider, so all targets get their
    // EPassportApi from one provider instance.
    this.loginPresenterMembersInjector =
        LoginPresenterMembersInjector.create(this.provideAccApiServiceProvider);

    this.captchaDialogFragmentMembersInjector =
        CaptchaDialogFragmentMembersInjector.create(this.provideAccApiServiceProvider);

    this.findPassWordPresenterMembersInjector =
        FindPassWordPresenterMembersInjector.create(this.provideAccApiServiceProvider);

    this.ePassportSDKMembersInjector =
        EPassportSDKMembersInjector.create(this.provideAccApiServiceProvider);

    this.bindPhonePresenterMembersInjector =
        BindPhonePresenterMembersInjector.create(this.provideAccApiServiceProvider);

    this.rebindPhonePresenterMembersInjector =
        RebindPhonePresenterMembersInjector.create(this.provideAccApiServiceProvider);

    this.changeAccountPresenterMembersInjector =
        ChangeAccountPresenterMembersInjector.create(this.provideAccApiServiceProvider);

    this.changePwdPresenterMembersInjector =
        ChangePwdPresenterMembersInjector.create(this.provideAccApiServiceProvider);

    this.signUpPresenterMembersInjector =
        SignUpPresenterMembersInjector.create(this.provideAccApiServiceProvider);

    this.accountLoginPresenterMembersInjector =
        AccountLoginPresenterMembersInjector.create(this.provideAccApiServiceProvider);

    this.mobileLoginPresenterMembersInjector =
        MobileLoginPresenterMembersInjector.create(this.provideAccApiServiceProvider);

    this.smsVerifyPresenterMembersInjector =
        SmsVerifyPresenterMembersInjector.create(this.provideAccApiServiceProvider);

    this.addAccountPresenterMembersInjector =
        AddAccountPresenterMembersInjector.create(this.provideAccApiServiceProvider);
  }

  @Override
  public void inject(LoginPresenter presenter) {
    loginPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(BizLoginView view) {
    // BizLoginView has no injector field; MembersInjectors.noOp() leaves the view unchanged.
    MembersInjectors.noOp().injectMembers(view);
  }

  @Override
  public void inject(CaptchaDialogFragment fragment) {
    captchaDialogFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(BindResumeDialog dialog) {
    // Same no-op path as BizLoginView: BindResumeDialog receives nothing from this component.
    MembersInjectors.noOp().injectMembers(dialog);
  }

  @Override
  public void inject(FindPassWordPresenter presenter) {
    findPassWordPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(EPassportSDK ePassportSDK) {
    // Fills the SDK entry object from the same EPassportApi provider that the presenters use.
    ePassportSDKMembersInjector.injectMembers(ePassportSDK);
  }

  @Override
  public void inject(BindPhonePresenter presenter) {
    bindPhonePresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(RebindPhonePresenter presenter) {
    rebindPhonePresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(ChangeAccountPresenter presenter) {
    changeAccountPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(ChangePwdPresenter presenter) {
    changePwdPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SignUpPresenter presenter) {
    signUpPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(AccountLoginPresenter presenter) {
    accountLoginPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(MobileLoginPresenter presenter) {
    mobileLoginPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SmsVerifyPresenter presenter) {
    smsVerifyPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(AddAccountPresenter presenter) {
    addAccountPresenterMembersInjector.injectMembers(presenter);
  }

  /**
   * Holds the two modules until build(); each setter returns this for chaining and rejects null
   * through Preconditions.checkNotNull.
   */
  public static final class Builder {
    private ContextModule contextModule;

    private RestfulApiModule restfulApiModule;

    private Builder() {}

    /**
     * ContextModule has no default, so if contextModule(...) was never called, build throws
     * IllegalStateException naming the module class, while RestfulApiModule falls back to a
     * no-argument instance.
     */
    public AccountComponent build() {
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      // The default is written back into the builder, so a second build() on the same Builder
      // reuses that RestfulApiModule instead of creating another.
      if (restfulApiModule == null) {
        this.restfulApiModule = new RestfulApiModule();
      }
      return new DaggerAccountComponent(this);
    }

    public Builder contextModule(ContextModule contextModule) {
      // Calling a setter again replaces the earlier module; only the last value reaches build().
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder restfulApiModule(RestfulApiModule restfulApiModule) {
      this.restfulApiModule = Preconditions.checkNotNull(restfulApiModule);
      return this;
    }
  }
}
