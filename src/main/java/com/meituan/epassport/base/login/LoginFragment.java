/*
 * Runs the login screen: it shows a pager of login pages, the close and register controls and the
 * third-party entries, and sends page actions to a LoginPresenter, which reports back through the
 * LoginView callbacks. Password submissions go through loginWithSelectedType and SMS submissions
 * through loginWithTypedAccount. Both use thirdPartyType, set by the WeChat or certificate taps,
 * to choose a WeChat, national-certificate or plain-account request. Most outcomes go first to the
 * plugin callback keyed by epassportHook, which can consume them; otherwise a default toast,
 * dialog or finish follows. The SMS flow records lastPhone and lastInterCode for the token
 * handlers, and awaitingAccountResult with tokenModel holds a token while the bind-phone activity
 * is open. Arguments must be set by a factory before onCreate, which creates the presenter and
 * helpers that the lifecycle overrides use until onDestroy.
 */
package com.meituan.epassport.base.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.StringRes2;
import com.meituan.epassport.base.login.chooseaccount.ChooseAccountFragment;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.manage.AccountManagerHolder;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.plugins.PluginManager;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.thirdparty.ThirdPartyManager;
import com.meituan.epassport.base.thirdparty.loginbywx.LoginByWxArgs;
import com.meituan.epassport.base.thirdparty.loginbywx.LoginByWxProxy;
import com.meituan.epassport.base.thirdparty.loginbywx.LoginByWxService;
import com.meituan.epassport.base.thirdparty.nationcertificate.NationCertificateArgs;
import com.meituan.epassport.base.thirdparty.nationcertificate.NationCertificateProxy;
import com.meituan.epassport.base.thirdparty.nationcertificate.NationCertificateService;
import com.meituan.epassport.base.ui.TabIndicator;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.I18nUtils;

import java.util.concurrent.TimeUnit;

/**
 * Implements LoginByWxArgs and NationCertificateArgs so the WeChat and certificate proxies created
 * in onCreate can take this fragment as their host.
 */
public class LoginFragment extends ProgressFragment implements LoginView, LoginByWxArgs, NationCertificateArgs {

    /**
     * Request code for the bind-phone activity started in navigateToAccountInfo; onActivityResult
     * acts only on results carrying this code.
     */
    private static final int REQUEST_CODE_LOGIN = 100;
    /**
     * Bundle keys written by newInstanceWithArgs and read back in onCreate; both sides must use
     * the same constants.
     */
    private static final String KEY_REMEMBER_PASSWORD = "remember_pw";
    private static final String KEY_SHOW_INTERCODE = "show_intercode";
    private static final String KEY_SHOW_OTHER_LOGIN = "show_other_login";
    private static final String KEY_HIDE_CLOSE = "hide_close";
    private static final String KEY_EPASSPORT_HOOK = "epassport_hook";

    private ViewPager viewPager;
    private LoginPresenter presenter;
    private LoginByWxService wxLoginHelper;
    private NationCertificateService nationCertHelper;
    private LoginPagerAdapter pagerAdapter;
    private TabIndicator tabIndicator;
    private boolean rememberPassword;
    private boolean showIntercode;
    /**
     * Starts true, so the third-party row shows when there is no arguments bundle; onCreate
     * overwrites it whenever arguments exist.
     */
    private boolean showOtherLogin = true;
    private boolean hideClose;

    /**
     * Key passed to PluginManager.getOrCreateCallback for every plugin hook; it stays null if no
     * arguments were set.
     */
    private String epassportHook;

    private TextView registerText;
    private TextView bindWechatText;
    private ImageView closeButton;
    private LinearLayout thirdPartyLayout;

    /**
     * Selects which login or bind request the presenter gets. Any value other than WX or NATION
     * means plain account. The WeChat and national certificate taps set it.
     */
    private static final String THIRD_PARTY_DEFAULT = "THIRDPARTY_DEFAULT";
    private static final String THIRD_PARTY_WX = "THIRDPARTY_WX";
    private static final String THIRD_PARTY_NATION = "THIRDPARTY_NATION";
    /**
     * Nothing in this class sets it back to the default, so after one third-party tap every later
     * login or bind from this fragment takes that branch.
     */
    private String thirdPartyType = THIRD_PARTY_DEFAULT;

    /**
     * Phone of the latest SMS submission, recorded in loginWithTypedAccount together with
     * lastInterCode. A non-empty value makes each token handler call onTokenResponseError first.
     * Password logins leave both fields unchanged.
     */
    private String lastPhone;

    private int lastInterCode;

    /**
     * True from opening the bind-phone activity until a token reaches onLoginSuccess or that
     * activity's result returns. While it is true, onLoginSuccess parks the token in tokenModel
     * instead of finishing.
     */
    private boolean awaitingAccountResult;
    private TokenBaseModel tokenModel;

    /**
     * Set to true when a code is requested through onWaitingVoiceRequested and to false through
     * onVoiceCodeRequested. While it is true, onCodeSent leaves the SMS page countdowns alone.
     */
    private boolean waitingVoiceCode = false;

    /**
     * Finishes the host activity unless it is already finishing, so repeated close or sign-up
     * actions don't call finish twice.
     */
    private void finishActivitySafely() {
        if (!ActivityUtils.isActivityFinishing(getActivity())) {
            getActivity().finish();
        }
    }

    /**
     * Default factory: no area-code picker, remember-password taken from the theme, and the
     * third-party row shown when a provider is enabled.
     */
    public static LoginFragment newDefaultInstance() {
        return newInstance(false, ThemeConfig.INSTANCE.isRememberPasswordEnabled(), ThirdPartyManager.isProviderEnabled());
    }

    public static LoginFragment newInstance(final boolean showIntercode, final boolean rememberPassword, final boolean showOtherLogin) {
        // 默认不隐藏关闭按钮，使用epassport
        return newInstanceWithArgs(showIntercode, rememberPassword, showOtherLogin, false, "epassport");
    }

    /**
     * Packs the options into the arguments bundle, which the framework keeps when the fragment is
     * re-created; onCreate reads them back. A null epassportHook is stored as it is.
     */
    public static LoginFragment newInstanceWithArgs(final boolean showIntercode, final boolean rememberPassword,
                                                    final boolean showOtherLogin, final boolean hideClose, final String epassportHook) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_REMEMBER_PASSWORD, rememberPassword);
        args.putBoolean(KEY_SHOW_INTERCODE, showIntercode);
        args.putBoolean(KEY_SHOW_OTHER_LOGIN, showOtherLogin);
        args.putBoolean(KEY_HIDE_CLOSE, hideClose);
        args.putString(KEY_EPASSPORT_HOOK, epassportHook);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 注册点击事件，DialogInterface内部的处理
     */
    private void onSignUpClicked(final DialogInterface dialog, final int which) {
        // Unlike goToSignUp, this dialog path skips the plugin's interceptSignUp and also closes
        // the login activity.
        EPassportSdkManager.startSignUpActivity(getContext());
        finishActivitySafely();
    }

    /**
     * 登录弹层返回点击，没有登录，直接finish
     */
    private void onCloseClicked(final Void aVoid) {
        // If the plugin returns true it has taken over the close, and the activity stays open.
        if (PluginManager.getOrCreateCallback(epassportHook).interceptClose(getFragmentActivity())) {
            return;
        }
        finishActivitySafely();
    }

    /**
     * 注册页面点击事件
     */
    private void onRegisterViewClicked(final View view) {
        goToSignUp();
    }

    /**
     * Receives the throttled clicks that replace the plain listener while the register link is
     * shown.
     */
    private void onRegisterRxClicked(final Void event) {
        goToSignUp();
    }

    private void onWxLoginClicked(Void event) {
        // Set before authorization starts, so the next login or bind submission reads the WeChat
        // code from wxLoginHelper.
        thirdPartyType = THIRD_PARTY_WX;
        wxLoginHelper.startAuthorization();
    }

    private void onNationLoginClicked(Void event) {
        // Set before verification starts, so the next login or bind submission reads the
        // certificate number from nationCertHelper.
        thirdPartyType = THIRD_PARTY_NATION;
        nationCertHelper.startVerification();
    }

    /**
     * Starts the countdown on every SMS page the adapter currently holds, and returns quietly
     * before the adapter or its page list exists.
     */
    private void refreshCountdowns() {
        if (pagerAdapter == null || pagerAdapter.getFragments() == null) {
            return;
        }
        for (Fragment fragment : pagerAdapter.getFragments()) {
            if (fragment instanceof SmsLoginFragment) {
                ((SmsLoginFragment) fragment).resetCountdown();
            }
        }
    }

    private void goToSignUp() {
        // Checks for finishing first, then lets the plugin consume the tap. The sign-up activity
        // opens only if neither stops it, and unlike the dialog path the login activity stays
        // open.
        if (ActivityUtils.isActivityFinishing(getActivity())) {
            return;
        }
        if (PluginManager.getOrCreateCallback(epassportHook).interceptSignUp(getActivity())) {
            return;
        }
        EPassportSdkManager.startSignUpActivity(getContext());
    }

    @Override
    public void navigateToAccountInfo(AccountInfoNew accountInfo, String accountToken) {
        if (ActivityUtils.isActivityFinishing(getActivity())) {
            return;
        }
        // Set before the activity starts, so a token that arrives while it is open is held instead
        // of ending the login.
        awaitingAccountResult = true;
        Class<?> loginClass = AccountManagerHolder.getAccountManager().getBindPhoneActivity();
        Intent intent = new Intent(getContext(), loginClass);
        intent.putExtra("INTENT_KEY_ACCOUNT_INFO", accountInfo);
        intent.putExtra("INTENT_KEY_ACCOUNT_TOKEN", accountToken);
        // Started through the host activity with REQUEST_CODE_LOGIN. The matching result clears
        // the flag and, if a token was held, runs the token handling in onActivityResult.
        getFragmentActivity().startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }


    @Override
    public void showChooseAccount(final MobileInfoNew mobileInfoNew, final MobileSwitchResponse toSwitchResponse,
                                  final String ticketSource, final String smsSendTicket) {
        // The chooser reports its token through this callback, which repeats the token chain of
        // onLoginSuccess without the finishing check: the plugin error hook when a phone was
        // recorded, then onTokenReceived, then the success toast and finish.
        ChooseAccountFragment.show(getChildFragmentManager(), null,
                mobileInfoNew, toSwitchResponse, ticketSource, smsSendTicket, new LoginResultCallback() {
                    @Override
                    public boolean onLoginResult(final TokenBaseModel tokenBaseModel) {
                        if (getActivity() instanceof android.support.v4.app.FragmentActivity) {
                            if (!TextUtils.isEmpty(lastPhone)) {
                                if (PluginManager.getOrCreateCallback(epassportHook).onTokenResponseError(
                                    getFragmentActivity(),
                                    tokenBaseModel, lastInterCode, lastPhone
                                )) {
                                    return true;
                                }
                            }
                            if (PluginManager.getOrCreateCallback(epassportHook).onTokenReceived(
                                getFragmentActivity(), tokenBaseModel
                            )) {
                                return true;
                            }
                            String message = I18nUtils.getText("ep_sdk_login_successfully", getString(StringRes2.LOGIN_SUCCESS));
                            showToast(message);
                            getActivity().finish();
                        }
                        // Returns true in every branch, including when the host is not a
                        // FragmentActivity and nothing else happens.
                        return true;
                    }
                });
    }

    @Override
    public android.support.v4.app.FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void showLoginError(final Throwable throwable) {
        if (ActivityUtils.isActivityFinishing(getActivity())) {
            return;
        }
        // The plugin sees the error first. If it declines, only a ServerException shows a toast,
        // and any other throwable is dropped without a message.
        if (PluginManager.getOrCreateCallback(epassportHook).onFragmentError(getActivity(), throwable)) {
            return;
        }
        if (throwable instanceof ServerException) {
            showToast(((ServerException) throwable).getErrorMessage());
        }
    }

    @Override
    public void onCodeSent() {
        if (ActivityUtils.isActivityFinishing(getActivity())) {
            return;
        }
        // Whether or not the plugin replaces the sent toast, the SMS countdowns restart unless the
        // request came through onWaitingVoiceRequested.
        if (PluginManager.getOrCreateCallback(epassportHook).interceptSmsSent(getActivity())) {
            if (!waitingVoiceCode) refreshCountdowns();
            return;
        }
        String message = I18nUtils.getText("ep_sdk_sms_sent", getString(StringRes2.SMS_SENT));
        showToast(message);
        if (!waitingVoiceCode) refreshCountdowns();
    }

    @Override
    public void onSessionStart() {
        // Passes straight through to the plugin, with no finishing check, unlike the error and
        // success handlers.
        PluginManager.getOrCreateCallback(epassportHook).handleLoginStart(getActivity());
    }

    @Override
    public void onSmsError(final Throwable throwable) {
        PluginManager.getOrCreateCallback(epassportHook).handleSmsError(getActivity(), throwable);
    }

    protected void loginWithSelectedType(final String account, final String pwd, final boolean keepLogin, final int interCode) {
        // Handles submissions from the password page. For example, after a WeChat tap with the
        // helper present, loginWithWechat gets the current authorization code; otherwise the
        // certificate branch or plain loginWithAccount runs.
        if (thirdPartyType.equals(THIRD_PARTY_WX) && wxLoginHelper != null) {
            String authCode = wxLoginHelper.getAuthorizationCode();
            presenter.loginWithWechat(account, pwd, keepLogin, interCode, authCode);
            return;
        }
        if (thirdPartyType.equals(THIRD_PARTY_NATION) && nationCertHelper != null) {
            String certificateNo = nationCertHelper.getCertificateNo();
            presenter.loginWithNationCert(account, pwd, keepLogin, interCode, certificateNo);
            return;
        }
        presenter.loginWithAccount(account, pwd, keepLogin, interCode);
    }

    protected void initViews(final View rootView) {
        // The adapter builds the pages with the same options this fragment read in onCreate, and
        // both listeners route page actions back here.
        pagerAdapter = new LoginPagerAdapter(getChildFragmentManager(), showIntercode, rememberPassword, epassportHook);
        // Password page submissions arrive in loginWithSelectedType.
        pagerAdapter.setPagerListener(this::loginWithSelectedType);
        pagerAdapter.setLoginListener(new LoginActionListener() {
            @Override
            public void onWaitingVoiceRequested(final int interCode, final String phone) {
                // The flag is set first, then the presenter is asked for an SMS code, so
                // onCodeSent finds the flag already set.
                waitingVoiceCode = true;
                presenter.requestSmsCode(interCode, phone);
            }

            @Override
            public void onVoiceCodeRequested(final int interCode, final String phone) {
                // Clears the flag and asks for a voice code, so the following onCodeSent restarts
                // the countdowns.
                waitingVoiceCode = false;
                presenter.requestVoiceCode(interCode, phone);
            }

            @Override
            public void onLoginRequested(int interCode, String phone, String code, String ticketSource) {
                // SMS page submissions go to loginWithTypedAccount, which also records the phone
                // and area code.
                loginWithTypedAccount(interCode, phone, code, ticketSource);
            }
        });
        viewPager = (ViewPager) rootView.findViewById(IdRes2.VIEW_PAGER);
        viewPager.setAdapter(pagerAdapter);

        tabIndicator = (TabIndicator) rootView.findViewById(IdRes2.TAB_INDICATOR);

        tabIndicator.setViewPager(viewPager);

        closeButton = (ImageView) rootView.findViewById(IdRes2.CLOSE_BUTTON);
        // Whether the button is hidden or not, its click stream is still subscribed below.
        if (hideClose) {
            // 如果不需要设置关闭，就直接设置不可见
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        rx.Observable<Void> clickClose = com.jakewharton.rxbinding.view.RxView.clicks(closeButton);
        // throttleFirst passes the first click and drops the others for one second, so a double
        // tap closes only once.
        clickClose.throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onCloseClicked);

        registerText = (TextView) rootView.findViewById(IdRes2.REGISTER_TEXT);
        // RxView.clicks installs its own listener when subscribed. When the link is shown below,
        // the throttled onRegisterRxClicked therefore replaces this plain listener, which remains
        // only while the link is hidden.
        registerText.setOnClickListener(this::onRegisterViewClicked);
        // 只有开放注册的项目才会显示注册
        if (ThemeConfig.INSTANCE.isRegisterVisible()) {
            registerText.setVisibility(View.VISIBLE);
            registerText.setClickable(true);
            rx.Observable<Void> registerClick = com.jakewharton.rxbinding.view.RxView.clicks(registerText);
            registerClick.throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onRegisterRxClicked);
            registerText.setTextColor(ThemeConfig.INSTANCE.getRegisterTextColor());
        } else {
            registerText.setVisibility(View.GONE);
        }

        thirdPartyLayout = (LinearLayout) rootView.findViewById(IdRes2.THIRD_PARTY_LAYOUT);
        // Only the outer row follows showOtherLogin; the WeChat group inside follows
        // ThirdPartyManager.isDebugMode and the certificate group follows isTrackEnabled.
        if (showOtherLogin) {
            thirdPartyLayout.setVisibility(View.VISIBLE);
        } else {
            thirdPartyLayout.setVisibility(View.GONE);
        }

        ConstraintLayout wxGroup = (ConstraintLayout) rootView.findViewById(IdRes2.WECHAT_GROUP);
        if (ThirdPartyManager.isDebugMode()) {
            wxGroup.setVisibility(View.VISIBLE);
        } else {
            wxGroup.setVisibility(View.GONE);
        }

        ConstraintLayout nationGroup = (ConstraintLayout) rootView.findViewById(IdRes2.NATION_GROUP);
        if (ThirdPartyManager.isTrackEnabled()) {
            nationGroup.setVisibility(View.VISIBLE);
        } else {
            nationGroup.setVisibility(View.GONE);
        }

        // Both click streams are subscribed even when their groups are hidden; a view that is gone
        // receives no taps.
        rx.Observable<Void> clickWxLogin = com.jakewharton.rxbinding.view.RxView.clicks(rootView.findViewById(IdRes2.WECHAT_LOGIN));
        clickWxLogin.throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onWxLoginClicked);

        rx.Observable<Void> clickNationLogin = com.jakewharton.rxbinding.view.RxView.clicks(rootView.findViewById(IdRes2.NATION_LOGIN));
        clickNationLogin.throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onNationLoginClicked);

        bindWechatText = (TextView) rootView.findViewById(IdRes2.BIND_WECHAT_TEXT);
        bindWechatText.setText(I18nUtils.getText("ep_sdk_login_bind_wechat", "请登录您的账号与微信绑定，以便下次使用微信登录"));

        TextView wxLoginText = (TextView) rootView.findViewById(IdRes2.WECHAT_LOGIN_TEXT);
        wxLoginText.setText(I18nUtils.getText("ep_sdk_wechat_login", "微信登录"));

        TextView nationLoginText = (TextView) rootView.findViewById(IdRes2.NATION_LOGIN_TEXT);
        nationLoginText.setText(I18nUtils.getText("ep_sdk_national_eid_login", "国家网证登录"));

        registerText.setText(I18nUtils.getText("ep_sdk_register_account", getString(StringRes2.REGISTER_ACCOUNT)));

    }

    @Override
    public void showLoading() {
        // Skipped while the activity is finishing, so the progress display is not touched on a
        // closing screen.
        if (ActivityUtils.isActivityFinishing(getActivity())) {
            return;
        }
        showLoading(true);
    }

    @Override
    public void hideLoading() {
        if (ActivityUtils.isActivityFinishing(getActivity())) {
            return;
        }
        showLoading(false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code ends the wait, whatever the result code is.
        if (requestCode == REQUEST_CODE_LOGIN) {
            awaitingAccountResult = false;
        }
        if (requestCode == REQUEST_CODE_LOGIN && getFragmentActivity() instanceof android.support.v4.app.FragmentActivity) {
            // Only a token parked by onLoginSuccess during the wait leads to the success chain;
            // with no token the screen stays open for another attempt.
            if (tokenModel != null) {
                if (!TextUtils.isEmpty(lastPhone)) {
                    if (PluginManager.getOrCreateCallback(epassportHook).onTokenResponseError(
                        getFragmentActivity(),
                        tokenModel, lastInterCode, lastPhone
                    )) {
                        return;
                    }
                }
                if (PluginManager.getOrCreateCallback(epassportHook).onTokenReceived(
                    getFragmentActivity(), tokenModel
                )) {
                    return;
                }
                String message = I18nUtils.getText("ep_sdk_login_successfully", getString(StringRes2.LOGIN_SUCCESS));
                showToast(message);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the field defaults: no area code, no remember-password,
        // third-party row shown, close button shown and a null hook.
        Bundle args = getArguments();
        if (args != null) {
            rememberPassword = args.getBoolean(KEY_REMEMBER_PASSWORD);
            showIntercode = args.getBoolean(KEY_SHOW_INTERCODE);
            showOtherLogin = args.getBoolean(KEY_SHOW_OTHER_LOGIN);
            hideClose = args.getBoolean(KEY_HIDE_CLOSE);
            epassportHook = args.getString(KEY_EPASSPORT_HOOK);
        }
        // The presenter and both proxies take this fragment as their view. The lifecycle overrides
        // below call them without null checks, relying on this having run.
        presenter = new AccountLoginPresenterImpl(this);
        wxLoginHelper = new LoginByWxProxy(this,
            EPassportSdkManager.getThirdBindType(),
            EPassportSdkManager.getScanUri());
        nationCertHelper = new NationCertificateProxy(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes2.LAYOUT_LOGIN, container, false);
    }

    @Override
    public void onDestroy() {
        // Releases the presenter and both helpers before the superclass teardown.
        presenter.onDestroy();
        wxLoginHelper.onDestroy();
        nationCertHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden flag unchanged to all three loading hosts.
        presenter.setLoadingVisible(hidden);
        wxLoginHelper.setLoadingVisible(hidden);
        nationCertHelper.setLoadingVisible(hidden);
    }

    @Override
    public void onPause() {
        // Dismisses any loading shown by the presenter or either helper when the screen pauses.
        presenter.dismissLoading();
        wxLoginHelper.dismissLoading();
        nationCertHelper.dismissLoading();
        super.onPause();
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired only after inflation, and initViews expects every id it looks up to be
        // present in LAYOUT_LOGIN.
        initViews(view);
    }

    @Override
    public void showAccountNotExist(final String message) {
        if (ActivityUtils.isActivityFinishing(getActivity())) {
            return;
        }
        // The plugin may replace the dialog. Otherwise the dialog's sign-up button opens
        // registration and closes this activity, and the other button has no listener, so it only
        // dismisses and the user can try another number.
        if (PluginManager.getOrCreateCallback(epassportHook).interceptAccountNotExist(getActivity(), message)) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(I18nUtils.getText("ep_sdk_account_does_not_exist", "帐号不存在"))
                .setMessage(message)
                .setNegativeButton(I18nUtils.getText("ep_sdk_go_to_register", "去注册"), this::onSignUpClicked)
                .setPositiveButton(I18nUtils.getText("ep_sdk_change_phone_number", "更换手机号"), null)
                .show();

    }

    @Override
    public void onLoginError(final Throwable throwable) {
        PluginManager.getOrCreateCallback(epassportHook).handleLoginError(getActivity(), throwable);
    }

    protected void loginWithTypedAccount(int interCode, String phone, String smsCode, String ticketSource) {
        // Recorded before branching, so every later token handler can pass them to
        // onTokenResponseError.
        lastInterCode = interCode;
        lastPhone = phone;
        // The page's ticketSource goes to each bind call as its bindUserToken argument. The branch
        // choice matches loginWithSelectedType.
        if (thirdPartyType.equals(THIRD_PARTY_WX) && wxLoginHelper != null) {
            String authCode = wxLoginHelper.getAuthorizationCode();
            presenter.bindWechat(interCode, phone, smsCode, ticketSource, authCode);
            return;
        }
        if (thirdPartyType.equals(THIRD_PARTY_NATION) && nationCertHelper != null) {
            String certificateNo = nationCertHelper.getCertificateNo();
            presenter.bindNationCert(interCode, phone, smsCode, ticketSource, certificateNo);
            return;
        }
        presenter.bindAccount(interCode, phone, smsCode, ticketSource);
    }

    @Override
    public void onLoginSuccess(TokenBaseModel tokenModel) {
        if (ActivityUtils.isActivityFinishing(getActivity())) {
            return;
        }
        // While the bind-phone activity is open, the token is stored and the flag cleared;
        // onActivityResult then completes the flow.
        if (awaitingAccountResult) {
            // 等待账号信息页面返回处理结果
            this.tokenModel = tokenModel;
            awaitingAccountResult = false;
            return;
        }
        String message = I18nUtils.getText("ep_sdk_login_successfully", getString(StringRes2.LOGIN_SUCCESS));
        // For example, after an SMS login with a non-empty phone, the plugin's
        // onTokenResponseError can stop the flow here. A password-only login leaves lastPhone
        // empty and goes straight to onTokenReceived.
        if (!TextUtils.isEmpty(lastPhone)) {
            if (PluginManager.getOrCreateCallback(epassportHook).onTokenResponseError(getFragmentActivity(), tokenModel, lastInterCode, lastPhone)) {
                return;
            }
        }
        if (PluginManager.getOrCreateCallback(epassportHook).onTokenReceived(getFragmentActivity(), tokenModel)) {
            return;
        }
        // An empty message only skips the toast; the activity still finishes.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        getActivity().finish();
    }

    @Override
    public void onThirdPartyStart() {
        PluginManager.getOrCreateCallback(epassportHook).handleThirdPartyStart(getActivity());
    }

    @Override
    public void onThirdPartyError(Throwable throwable) {
        if (ActivityUtils.isActivityFinishing(getActivity())) {
            return;
        }
        // Same order as showLoginError, but through the plugin's third-party hook.
        if (PluginManager.getOrCreateCallback(epassportHook).interceptThirdPartyError(getActivity(), throwable)) {
            return;
        }
        if (throwable instanceof ServerException) {
            showToast(((ServerException) throwable).getErrorMessage());
        }
    }

}
