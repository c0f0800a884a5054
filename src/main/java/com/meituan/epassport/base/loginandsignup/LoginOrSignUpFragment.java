/*
 * Renders the phone-number and verification-code form, collects input and hands each action to
 * LoginOrSignUpPresenter. The presenter calls back through the LoginOrSignUpView methods here to
 * show toasts, start the resend countdown or finish the activity. onCreate builds the presenter
 * and the WeChat helper before onViewCreated wires the views, and onPause and onDestroy expect
 * both to exist. The handlers share the chosen country code, the code channel last used (SMS or
 * voice) and whether the WeChat button was tapped; these decide which presenter call submitLogin
 * makes.
 */
package com.meituan.epassport.base.loginandsignup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.ColorRes2;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.StringRes2;
import com.meituan.epassport.base.constants.CountryOptions;
import com.meituan.epassport.base.login.LoginResultCallback;
import com.meituan.epassport.base.login.chooseaccount.ChooseAccountFragment;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.plugins.PluginManager;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.thirdparty.ThirdPartyManager;
import com.meituan.epassport.base.thirdparty.loginbywx.LoginByWxArgs;
import com.meituan.epassport.base.thirdparty.loginbywx.LoginByWxProxy;
import com.meituan.epassport.base.thirdparty.loginbywx.LoginByWxService;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.DropDownHelper;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.CountryCodeItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;

import java.util.concurrent.TimeUnit;

public class LoginOrSignUpFragment extends ProgressFragment implements LoginOrSignUpView, LoginByWxArgs {
    private EPassportFormEditText accountInput;
    /**
     * Country calling code sent with every code request and login. It starts at 86 in
     * initCountryCodeDropDown and changes with the dropdown selection.
     */
    private int interCode;
    private EPassportDropDown countryCodeDropDown;
    /**
     * Set when the WeChat button is tapped and never cleared here, so later submits take the
     * third-party path.
     */
    private boolean thirdPartyLogin;
    /**
     * Intent extra of the hosting activity; picks the PluginManager callback that receives
     * completion, errors and token failures.
     */
    private String hookName;
    private EPassportFormEditText smsCodeInput;
    private CountdownButton sendCodeButton;
    private LinearLayout voiceCodeLayout;
    private LoginByWxService wxLoginHelper;
    private boolean wxInstalled;
    private TextView tipText;
    private LoginOrSignUpPresenter presenter;

    /**
     * Channel of the last code request, "SMS" or "VOICE", forwarded unchanged with the login or
     * sign-up request.
     */
    private String verifyType = "SMS";

    /**
     * True after a voice code request; onSmsCodeSent then skips the button countdown.
     */
    private boolean voiceVerify = false;

    /**
     * Needs smsCodeInput to be found first, so initViews calls it after the lookups. Without the
     * input no button is created and resetCountdown does nothing.
     */
    private void initSendCodeButton() {
        if (smsCodeInput  == null) {
            return;
        }
        sendCodeButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        sendCodeButton.setLayoutParams(buttonLayoutParams);
        sendCodeButton.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(getContext(), ColorRes2.l));
        sendCodeButton.setTextSize(14f);
        sendCodeButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), ColorRes2.h));
        sendCodeButton.setText(getString(StringRes2.O));
        sendCodeButton.setNeedThemeColor(true);
        sendCodeButton.setOnClickListener(this::onSendCodeClick);
        sendCodeButton.setCompletionListener(this::onCountdownComplete);
        smsCodeInput.addStartView(sendCodeButton);
    }

    /**
     * Spaces are removed before the emptiness check, so "  " counts as empty and shows the field
     * error, with the mobile or code text chosen by isMobile. A null input fails silently with no
     * message.
     */
    private boolean validateInput(EPassportFormEditText input, boolean isMobile) {
        if (input != null) {
            if (ResourceUtils.isEmpty(input.getText().replace(" ", ""))) {
                if (isMobile) {
                    input.setErrorMsg(input.getContext().getString(StringRes2.L));
                } else {
                    input.setErrorMsg(input.getContext().getString(StringRes2.K));
                }
                input.showErrorMsg();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Checks the mobile before the code and stops at the first failure, so only one toast appears.
     */
    private boolean validateForm() {
        if (!validateInput(accountInput, true)) {
            showToastRes(StringRes2.o);
            return false;
        } else if (!validateInput(smsCodeInput, false)) {
            showToastRes(StringRes2.P);
            return false;
        } else {
            return true;
        }
    }

    /**
     * verifyType and voiceVerify are set before the request so that the later onSmsCodeSent
     * callback and submitLogin both see the voice channel.
     */
    private void onVoiceCodeClick() {
        if (!validateInput(accountInput, true)) {
            showToastRes(StringRes2.w);
        } else {
            String mobile = accountInput.getText().replace(" ", "");
            verifyType = "VOICE";
            voiceVerify = true;
            presenter.sendVoiceCode(interCode, mobile);
        }
    }

    public static LoginOrSignUpFragment newInstance() {
        return new LoginOrSignUpFragment();
    }

    /**
     * Mirror of onVoiceCodeClick for the SMS channel. Switching back clears voiceVerify, so the
     * countdown runs again after the send succeeds.
     */
    private void onSendCodeClick(View view) {
        if (!validateInput(accountInput, true)) {
            showToastRes(StringRes2.w);
        } else {
            String mobile = accountInput.getText().replace(" ", "");
            verifyType = "SMS";
            voiceVerify = false;
            presenter.sendSmsCode(interCode, mobile);
        }
    }

    /**
     * Makes the button tappable again once the countdown ends.
     */
    private void onCountdownComplete() {
        sendCodeButton.resetEnabled();
    }

    private void onSendClick(Void unused) {
        submitLogin();
    }

    /**
     * Marks the flow as third-party before authorization starts; submitLogin later reads the
     * helper's authorization code.
     */
    private void onWxLoginClick(Void unused) {
        thirdPartyLogin = true;
        wxLoginHelper.startAuthorization();
    }

    /**
     * Selections that are not a CountryCodeItem are ignored, leaving the code and label unchanged.
     */
    private void onCountryCodeSelected(Object selected) {
        if (selected instanceof CountryCodeItem) {
            CountryCodeItem item = (CountryCodeItem) selected;
            countryCodeDropDown.setText(item.getName());
            interCode = item.getCode();
        }
    }
    private void onVoiceClick(Void unused) {
        onVoiceCodeClick();
    }

    /**
     * interCode is reset to 86 even when the dropdown cannot be created, and the view is only
     * attached when DropDownHelper returns one.
     */
    private void initCountryCodeDropDown() {
        if (accountInput == null) {
            return;
        }
        interCode = 86;
        countryCodeDropDown = DropDownHelper.createDropDown(this.getActivity(), CountryOptions.countryOptions, getString(StringRes2.B), this::onCountryCodeSelected);
        if (countryCodeDropDown != null) {
            accountInput.addEndView(countryCodeDropDown);
        }
    }

    /**
     * Starts the button's countdown; onCountdownComplete re-enables the button when it finishes.
     */
    private void resetCountdown() {
        if (sendCodeButton != null) {
            sendCodeButton.startCountdown();
        }
    }

    @Override
    public android.support.v4.app.FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    /**
     * Only ServerException messages are shown; other errors produce no toast.
     */
    @Override
    public void showErrorToast(Throwable throwable) {
        if (throwable instanceof ServerException) {
            showToast(((ServerException) throwable).getErrorMessage());
        }
    }

    @Override
    public void showThirdPartyBind(MobileInfoNew mobileInfoNew, MobileSwitchResponse mobileSwitchResponse, boolean thirdPartyLogin, String wxCode) {
        // Opens the account chooser with the WeChat third-party type. The callback always reports
        // the result as handled.
        ChooseAccountFragment.show(getChildFragmentManager(), null, mobileInfoNew, mobileSwitchResponse, "THIRDPARTY_WX", wxCode, new LoginResultCallback() {
            @Override
            public boolean onLoginResult(TokenBaseModel tokenBaseModel) {
                android.support.v4.app.FragmentActivity activity = LoginOrSignUpFragment.this.getActivity();
                String account = LoginOrSignUpFragment.this.accountInput.getText().replace(" ", "");
                // The instanceof test also rejects a null activity. The screen closes with a
                // success toast when the account field is empty or the plugin's
                // onTokenResponseError returns false; when the plugin returns true for a non-empty
                // account, the activity stays open.
                if ((activity instanceof android.support.v4.app.FragmentActivity) && (TextUtils.isEmpty(account) || !PluginManager.getOrCreateCallback(LoginOrSignUpFragment.this.hookName).onTokenResponseError(LoginOrSignUpFragment.this.getFragmentActivity(), tokenBaseModel, LoginOrSignUpFragment.this.interCode, account))) {
                    LoginOrSignUpFragment.this.showToastRes(StringRes2.q);
                    LoginOrSignUpFragment.this.getActivity().finish();
                }
                return true;
            }
        });
    }

    /**
     * Called after both SMS and voice sends. The countdown only starts for SMS, because
     * voiceVerify is true after a voice request.
     */
    @Override
    public void onSmsCodeSent() {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        showToastRes(StringRes2.p);
        if (!voiceVerify) {
            resetCountdown();
        }
    }

    @Override
    public void onLoginCompleted() {
        PluginManager.getOrCreateCallback(hookName).onLoginComplete(getActivity());
    }

    @Override
    public void handleLoginError(Throwable throwable) {
        PluginManager.getOrCreateCallback(hookName).onFragmentError(getActivity(), throwable);
    }

    /**
     * Does nothing if the activity is already invalid. Otherwise a non-empty success text is
     * toasted and the hosting activity is finished.
     */
    @Override
    public void onLoginSuccess(TokenBaseModel tokenBaseModel) {
        if (ActivityUtils.isActivityInvalid(this.getActivity())) {
            return;
        }
        String message = getString(StringRes2.q);
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        this.getActivity().finish();
    }

    /**
     * Both inputs are stripped of spaces. The WeChat path needs both the flag and a helper;
     * otherwise the plain SMS login runs with the stored verifyType.
     */
    protected void submitLogin() {
        if (!validateForm()) {
            return;
        }
        String mobile = this.accountInput.getText().replace(" ", "");
        String smsCode = this.smsCodeInput.getText().replace(" ", "");
        if (this.thirdPartyLogin && this.wxLoginHelper != null) {
            this.presenter.loginWithThirdParty(interCode, mobile, smsCode, this.verifyType, this.wxLoginHelper.getAuthorizationCode());
        } else {
            this.presenter.loginWithSms(interCode, mobile, smsCode, this.verifyType);
        }
    }

    /**
     * The voice-code text shows only when the theme enables voice, and voiceCodeLayout only when a
     * third-party provider is enabled. Each click stream is throttled to the first tap per second,
     * so quick double taps send one request. The StateBinder ties the submit button's state to the
     * account and code edit texts.
     */
    protected void initViews(View view) {
        this.accountInput = (EPassportFormEditText) view.findViewById(IdRes2.r);
        this.smsCodeInput = (EPassportFormEditText) view.findViewById(IdRes2.s);
        Button button = (Button) view.findViewById(IdRes2.H);
        TextView textView = (TextView) view.findViewById(IdRes2.A0);
        textView.setVisibility(ThemeConfig.INSTANCE.isVoiceEnabled() ? View.VISIBLE : View.GONE);
        button.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackground());
        // Must follow the findViewById calls, since both init methods return early on a null
        // input.
        initCountryCodeDropDown();
        initSendCodeButton();
        com.jakewharton.rxbinding.view.RxView.clicks(button).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onSendClick);
        com.jakewharton.rxbinding.view.RxView.clicks(textView).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onVoiceClick);
        this.voiceCodeLayout = (LinearLayout) view.findViewById(IdRes2.k0);
        if (this.wxInstalled) {
            this.voiceCodeLayout.setVisibility(View.VISIBLE);
        } else {
            this.voiceCodeLayout.setVisibility(View.GONE);
        }
        com.jakewharton.rxbinding.view.RxView.clicks(view.findViewById(IdRes2.O)).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onWxLoginClick);
        this.tipText = (TextView) view.findViewById(IdRes2.G0);
        new StateBinder().bind(this.accountInput.getEditText()).bind(this.smsCodeInput.getEditText()).bindView(button);
    }

    @Override
    public void showLoading() {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        showLoading(false);
    }

    @Override
    public void hideLoading() {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        showLoading(true);
    }

    /**
     * The presenter and WeChat helper exist from here on; onPause and onDestroy call into them
     * without null checks.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.presenter = new LoginOrSignUpPresenter(this);
        this.wxLoginHelper = new LoginByWxProxy(this, EPassportSdkManager.getThirdBindType(), EPassportSdkManager.getScanUri());
        this.wxInstalled = ThirdPartyManager.isProviderEnabled();
        this.hookName = getActivity().getIntent().getStringExtra("epassport_hook");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(LayoutRes2.n, viewGroup, false);
    }

    /**
     * Clears pending presenter requests before the fragment is destroyed, so their callbacks no
     * longer run.
     */
    @Override
    public void onDestroy() {
        presenter.onDestroy();
        wxLoginHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        presenter.dismissLoading();
        wxLoginHelper.dismissLoading();
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews(view);
    }

    /**
     * Same handling as showErrorToast: only server messages are toasted.
     */
    @Override
    public void showLoginError(Throwable throwable) {
        if (throwable instanceof ServerException) {
            showToast(((ServerException) throwable).getErrorMessage());
        }
    }
}
