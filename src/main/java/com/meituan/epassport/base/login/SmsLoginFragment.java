/*
 * Collects a phone number and a verification code and hands every action to the
 * LoginActionListener set through setLoginListener. initViews builds the area-code dropdown and
 * the countdown button, wires throttled clicks for login and the cannot-receive link, and sets the
 * texts. The get-code button and the cannot-receive link each request a code and set codeType,
 * which later goes with the login as its ticket source. The countdown itself starts only when the
 * host calls resetCountdown.
 */
package com.meituan.epassport.base.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.DropDownHelper;
import com.meituan.epassport.base.ui.PrivacyView;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.CountryCodeItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;

import java.util.concurrent.TimeUnit;

public class SmsLoginFragment extends ProgressFragment {

    private EPassportFormEditText phoneEdit;
    private EPassportFormEditText codeEdit;
    private Button loginButton;
    private TextView cannotReceiveText;
    private EPassportDropDown interCodeDropDown;
    private CountdownButton countdownButton;
    private PrivacyView privacyView;

    /**
     * Area code sent with every request; it starts at the SDK default in setupInterCodeDropDown
     * and changes when a country is picked.
     */
    private int interCode;
    private LoginActionListener presenter;
    /**
     * Sent as the ticket source with each login: "SMS" after the get-code button, "VOICE" after
     * the cannot-receive link, and "SMS" if neither was tapped.
     */
    private String codeType = "SMS";

    /**
     * 初始化验证码输入框的倒计时按钮
     */
    private void setupCountdownButton() {
        // Needs codeEdit from initViews; without it no button is made, and resetCountdown later
        // does nothing.
        if (codeEdit == null) return;
        countdownButton = new CountdownButton(getContext());

        //设置倒计时样式
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        countdownButton.setLayoutParams(layoutParams);
        countdownButton.setTextColor(ContextCompat.getColorStateList(getContext(), ColorRes2.COUNTDOWN_TEXT_COLOR));
        countdownButton.setTextSize(14);
        countdownButton.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes2.COUNTDOWN_BG_COLOR));
        countdownButton.setText(I18nUtils.getText("ep_sdk_get_verification_code", getString(StringRes2.GET_CODE)));
        countdownButton.setNeedThemeColor(true);
        // A tap only asks for a code. The countdown is started by resetCountdown once the host
        // reports the code as sent, and the completion listener enables the button again.
        countdownButton.setOnClickListener(this::onGetCodeClicked);
        countdownButton.setCompletionListener(this::onCountdownComplete);
        codeEdit.addStartView(countdownButton);
    }

    /**
     * 验证输入框是否符合要求
     *
     * @return true: 合法， false： 非法
     */
    private boolean validateField(final EPassportFormEditText editText, final boolean isPhone) {
        if (editText == null) return false;
        String inputText = editText.getText();
        // Spaces are stripped before the check, so "  " counts as empty. Any non-empty value
        // passes without a format check; for example, "12" is accepted.
        String inputTextWithoutSpace = inputText.replace(" ", "");
        if (ResourceUtils.isEmpty(inputTextWithoutSpace)) {
            // Picks the phone or code message according to isPhone and shows it under the field.
            String errorMessage = editText.getContext().getString(isPhone ? StringRes2.PHONE_NOT_ENTERED : StringRes2.CODE_NOT_ENTERED);
            String errorMessageKey = isPhone ? "ep_sdk_phone_not_entered" : "ep_sdk_code_not_entered";
            editText.setErrorMsg(I18nUtils.getText(errorMessageKey, errorMessage));
            editText.showErrorMsg();
            return false;
        }
        return true;
    }

    private boolean validateForm() {
        // Checks the phone before the code and stops at the first failure, so only one field shows
        // its error and only one toast appears.
        if (!validateField(phoneEdit, true)) {
            showToast(I18nUtils.getText("ep_sdk_enter_phone_number", getString(StringRes2.ENTER_PHONE_NUMBER)));
            return false;
        }
        if (!validateField(codeEdit, false)) {
            showToast(I18nUtils.getText("ep_sdk_input_sms_verification_code_v2", getString(StringRes2.INPUT_SMS_CODE)));
            return false;
        }
        return true;
    }


    public static SmsLoginFragment newInstance() {
        SmsLoginFragment fragment = new SmsLoginFragment();
        return fragment;
    }

    /**
     * 获取验证码按钮点击事件
     */
    private void onGetCodeClicked(final View v) {
        // Without a listener the tap is ignored before validation, so no error shows.
        if (presenter == null) {
            return;
        }
        if (!validateField(phoneEdit, true)) {
            showToast(I18nUtils.getText("ep_sdk_phone_required", getString(StringRes2.PHONE_REQUIRED)));
            return;
        }
        // Example: "138 0000 0000" is sent as "13800000000".
        String phone = phoneEdit.getText().replace(" ", "");
        codeType = "SMS";
        // Marks the ticket type as SMS and passes the request to onVoiceCodeRequested, which in
        // LoginFragment clears waitingVoiceCode and calls requestVoiceCode.
        presenter.onVoiceCodeRequested(interCode, phone);
    }

    /**
     * 倒计时结束
     */
    private void onCountdownComplete() {
        // Enables the button again after the countdown so a new code can be requested.
        countdownButton.resetEnabled();
    }

    /**
     * 登录按钮点击事件
     */
    private void onLoginClicked(final Void aVoid) {
        submitLogin();
    }

    /**
     * 收不到验证码发送语音事件
     */
    private void onVoiceCodeClicked(final Void aVoid) {
        sendVoiceCode();
    }

    /**
     * 区号选择的监听
     */
    private void onInterCodeSelected(final Object item) {
        // Ignores any selection that is not a CountryCodeItem; otherwise shows its name and stores
        // its code for later requests.
        if (item instanceof CountryCodeItem) {
            CountryCodeItem countryCodeItem = (CountryCodeItem)item;
            interCodeDropDown.setText(countryCodeItem.getDisplayName());
            interCode = countryCodeItem.getCode();
        }
    }

    private void setupInterCodeDropDown() {
        if (phoneEdit == null) return;
        // The default area code is set even if the dropdown fails to build; in that case the phone
        // field gets no picker.
        interCode = EPassportSdkManager.getInterCode();
        interCodeDropDown = DropDownHelper.createDropDown(getActivity(), CountryOptions.countryOptions,
                EPassportSdkManager.getInterCodeShowName(), this::onInterCodeSelected);
        if (interCodeDropDown != null) {
            phoneEdit.addEndView(interCodeDropDown);
        }
    }

    protected void submitLogin() {
        // Stops before reading any values if either field is empty.
        if(!validateForm()) return;
        final String phone = phoneEdit.getText().replace(" ", "");
        final String smsCode = codeEdit.getText().replace(" ", "");
        // Values are stripped of spaces; with no listener the validated input is dropped.
        if (presenter != null) {
            presenter.onLoginRequested(interCode, phone, smsCode, codeType);
        }
    }

    protected void initViews(final View rootView) {
        phoneEdit = (EPassportFormEditText) rootView.findViewById(IdRes2.PHONE_EDIT);
        codeEdit = (EPassportFormEditText) rootView.findViewById(IdRes2.CODE_EDIT);
        loginButton = (Button) rootView.findViewById(IdRes2.LOGIN_BUTTON);
        cannotReceiveText = (TextView) rootView.findViewById(IdRes2.CANNOT_RECEIVE);
        // The cannot-receive link appears only when the theme enables code login.
        cannotReceiveText.setVisibility(ThemeConfig.INSTANCE.isCodeLoginVisible() ? View.VISIBLE : View.GONE);
        loginButton.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackground());
        privacyView = (PrivacyView) rootView.findViewById(IdRes2.PRIVACY_VIEW);

        // Both helpers check the fields found above, so they must run after these lookups.
        setupInterCodeDropDown();
        setupCountdownButton();

        rx.Observable<Void> loginClick = com.jakewharton.rxbinding.view.RxView.clicks(loginButton);
        // Throttled to one click per second, so a double tap submits only once.
        loginClick.throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onLoginClicked);
        rx.Observable<Void> voiceClick = com.jakewharton.rxbinding.view.RxView.clicks(cannotReceiveText);
        voiceClick.throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onVoiceCodeClicked);

        // StateBinder links the privacy view and both inputs to the login button.
        new StateBinder().bind(privacyView)
                .bind(phoneEdit.getEditText()).bind(codeEdit.getEditText()).bindView(loginButton);


        phoneEdit.setContentViewHint(I18nUtils.getText("ep_sdk_input_phone_number", "输入手机号"));
        phoneEdit.setLabelViewText(I18nUtils.getText("ep_sdk_phone_number", "手机号"));
        codeEdit.setContentViewHint(I18nUtils.getText("ep_sdk_enter_sms_code", "输入短信验证码"));
        codeEdit.setLabelViewText(I18nUtils.getText("ep_sdk_verification_code", "验证码"));
        loginButton.setText(I18nUtils.getText("ep_sdk_sign_in", "登录"));
        cannotReceiveText.setText(I18nUtils.getText("ep_sdk_cannot_receive_verification_code", "收不到验证码"));
    }

    /**
     * 发送语音验证码
     */
    private void sendVoiceCode() {
        // Validates before touching codeType, so an empty phone leaves the previous type in place.
        if (!validateField(phoneEdit, true)) {
            showToast(I18nUtils.getText("ep_sdk_phone_required", getString(StringRes2.PHONE_REQUIRED)));
            return;
        }
        String phone = phoneEdit.getText().replace(" ", "");
        // Logins from this fragment carry VOICE as the ticket type until a text code is asked for.
        codeType = "VOICE";
        if (presenter != null) {
            // In LoginFragment this sets waitingVoiceCode and requests a code through
            // requestSmsCode.
            presenter.onWaitingVoiceRequested(interCode, phone);
        }
    }

    /**
     * Until this is set, get-code taps are ignored, and login and cannot-receive taps validate
     * input but send nothing.
     */
    public void setLoginListener(final LoginActionListener presenter) {
        this.presenter = presenter;
    }

    /**
     * Called by the host after a code is sent; it starts the countdown, or does nothing if the
     * view has not been built yet.
     */
    public void resetCountdown() {
        if (countdownButton != null) {
            countdownButton.startCountdown();
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes2.LAYOUT_SMS_LOGIN, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
