/*
 * Binds a phone number to the account: the user picks a country code, enters a phone number,
 * requests an SMS code and submits both. Input flows from RxBinding streams into
 * LoginBindPresenter, which runs the requests and calls back through the LoginBindView methods
 * here. Bind success and not-bind outcomes are first offered to a BindResultListener that can
 * claim them; otherwise the host activity is closed. The presenter is created in onCreate and must
 * exist before onCreateView, because every view subscription is stored in its
 * CompositeSubscription and cancelled in onDestroy.
 */
package com.meituan.epassport.manage.loginbind;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.constants.CountryOptions;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.ui.DropDownHelper;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.AccountNameValidator;
import com.meituan.epassport.base.widgets.TimerTextView;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.base.widgets.dropdown.CountryCodeItem;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 登录并绑定手机号码页面。
 */
public class LoginBindPhoneFragment extends ProgressFragment implements LoginBindView {

    private TextView accountTipView;
    private SimpleActionBar actionBar;
    private TextView notBindView;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private TimerTextView sendCodeButton;
    private Button bindButton;

    private FrameLayout dropDownContainer;

    private EPassportDropDown countryDropDown;

    private LoginBindPresenter presenter;
    /**
     * Country calling code sent with both requests. It is set to 86 in initDropDown and replaced
     * by onCountrySelected, and stays 0 if the drop-down is never built.
     */
    private int interCode;

    /**
     * Used when the host never calls setListener; the value each of its methods returns decides
     * whether onBindSuccess and onNotBindSelected stop early.
     */
    private BindResultListener listener = new BindResultListener();

    public static LoginBindPhoneFragment newInstance() {
        return new LoginBindPhoneFragment();
    }

    /**
     * Without a phone field this returns early, leaving interCode at 0 and adding no drop-down.
     * Otherwise the drop-down starts with the default label and routes each pick to
     * onCountrySelected.
     */
    private void initDropDown() {
        if (phoneInput == null) {
            return;
        }
        //默认大陆
        interCode = 86;
        countryDropDown = DropDownHelper.createDropDown(getActivity(), CountryOptions.countryOptions,
                getString(StringRes.countryCodeDefault), selected -> onCountrySelected(selected));
        dropDownContainer.addView(countryDropDown);
    }

    /**
     * Texts and hints come from I18nUtils by key, with the bundled string resource passed
     * alongside. Runs from onCreateView, so the presenter built in onCreate already exists for
     * bindEvents.
     */
    private void initViews(View view) {
        accountTipView = (TextView) view.findViewById(ViewIds.accountTip);
        actionBar = (SimpleActionBar) view.findViewById(ViewIds.actionBar);
        TextView titleView = (TextView) view.findViewById(ViewIds.bindPhoneTitle);
        titleView.setText(I18nUtils.getText("ep_sdk_bind_phone_number", ResourceUtils.getString(StringRes.bindPhoneNumber)));

        TextView phoneTitleView = (TextView) view.findViewById(ViewIds.phoneLabel);
        phoneTitleView.setText(I18nUtils.getText("ep_sdk_phone_number", ResourceUtils.getString(StringRes.phoneNumber)));

        phoneInput = (EditText) view.findViewById(ViewIds.phoneInput);
        String phoneHint = I18nUtils.getText("ep_sdk_input_phone_number", ResourceUtils.getString(StringRes.inputPhoneNumber));
        phoneInput.setHint(phoneHint);

        TextView smsTitleView = (TextView) view.findViewById(ViewIds.smsCodeLabel);
        smsTitleView.setText(I18nUtils.getText("ep_sdk_verification_code", ResourceUtils.getString(StringRes.verificationCode)));

        sendCodeButton = (TimerTextView) view.findViewById(ViewIds.sendCodeButton);
        sendCodeButton.setText(I18nUtils.getText("ep_sdk_get_verification_code",
                ResourceUtils.getString(StringRes.getVerificationCode)));

        smsCodeInput = (EditText) view.findViewById(ViewIds.smsCodeInput);
        String smsCodeHint = I18nUtils.getText("ep_sdk_input_sms_verification_code",
                ResourceUtils.getString(StringRes.inputSmsVerificationCode));
        smsCodeInput.setHint(smsCodeHint);

        bindButton = (Button) view.findViewById(ViewIds.bindButton);
        bindButton.setText(I18nUtils.getText("ep_sdk_bind", ResourceUtils.getString(StringRes.bind)));

        notBindView = (TextView) view.findViewById(ViewIds.notBindButton);
        notBindView.setText(I18nUtils.getText("ep_sdk_not_bind_temporarily",
                ResourceUtils.getString(StringRes.notBindTemporarily)));
        dropDownContainer = (FrameLayout) view.findViewById(ViewIds.dropDownContainer);
        // bindEvents reads phoneInput, smsCodeInput, bindButton, sendCodeButton and notBindView,
        // so every lookup above must run first.
        bindEvents();
        initDropDown();
    }

    private int getInterCode() {
        return interCode;
    }

    private String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    private String getSmsCode() {
        return smsCodeInput.getText().toString().trim();
    }

    /**
     * Finishes the host activity. getFragmentActivity() is getActivity(), so this is null once the
     * fragment is detached.
     */
    private void closeActivity() {
        getFragmentActivity().finish();
    }

    private void bindEvents() {
        actionBar.setupBackButton();
        actionBar.setNavigationOnClickListener(view -> onBackClick(view));

        // textChanges emits the current text on subscribe, so the send-code button's enabled state
        // is set at once from the initial phone text and again after every edit.
        presenter.getSubscriptions().add(com.jakewharton.rxbinding.widget.RxTextView.textChanges(phoneInput)
                .subscribe(text -> onPhoneChanged(text)));
        // throttleFirst drops further clicks on the same view within one second of an accepted
        // one, so a double tap does not send two bind, SMS or not-bind calls.
        presenter.getSubscriptions().add(com.jakewharton.rxbinding.view.RxView.clicks(bindButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(v -> onBindClick(v)));
        presenter.getSubscriptions().add(com.jakewharton.rxbinding.view.RxView.clicks(sendCodeButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(v -> onSendCodeClick(v)));
        // Emits once both fields have reported text, which happens right on subscribe, then on
        // each edit of either; isInputFilled's result for the latest pair sets the bind button.
        presenter.getSubscriptions().add(rx.Observable.combineLatest(com.jakewharton.rxbinding.widget.RxTextView.textChanges(phoneInput),
                com.jakewharton.rxbinding.widget.RxTextView.textChanges(smsCodeInput), (phone, smsCode) -> isInputFilled(phone, smsCode))
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(isValid -> setBindEnabled(isValid)));
        presenter.getSubscriptions().add(com.jakewharton.rxbinding.view.RxView.clicks(notBindView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(v -> onNotBindClick(v)));
    }

    /**
     * 用户选择国际区号
     */
    private void onCountrySelected(Object selected) {
        // Picks that are not a CountryCodeItem are ignored, leaving the label and interCode
        // unchanged. A CountryCodeItem updates both together, so the shown country matches the
        // code sent.
        if (selected instanceof CountryCodeItem) {
            CountryCodeItem item = (CountryCodeItem) selected;
            countryDropDown.setText(item.getDisplayName());
            interCode = item.getCode();
        }
    }

    /**
     * The toolbar arrow takes the presenter's not-bind path, so it ends like the not-bind link,
     * unlike the hardware back key handled by the activity.
     */
    private void onBackClick(View v) {
        if (presenter != null) {
            presenter.notifyNotBind();
        }
    }

    private void onPhoneChanged(CharSequence text) {
        sendCodeButton.setEnabled(AccountNameValidator.isValidPhone(text.toString()));
    }

    /**
     * The token comes from EPassportSdkManager, not from the token extra passed to showAccountTip.
     * Phone and code are trimmed here, while isInputFilled sees the untrimmed text.
     */
    private void onBindClick(Void v) {
        presenter.submitBind(EPassportSdkManager.getToken(), getInterCode(), getPhone(), getSmsCode());
    }

    private void onSendCodeClick(Void v) {
        presenter.requestSmsCode(getInterCode(), getPhone());
    }

    private static Boolean isInputFilled(CharSequence phone, CharSequence smsCode) {
        return ResourceUtils.allNotEmpty(phone, smsCode);
    }

    private void setBindEnabled(Boolean isValid) {
        bindButton.setEnabled(isValid);
    }

    private void onNotBindClick(Void v) {
        presenter.notifyNotBind();
    }

    /**
     * A listener returning true takes over completely; otherwise the fragment toasts and finishes
     * the host. The interCode and mobile arguments are not used.
     */
    @Override
    public void onBindSuccess(String interCode, String mobile) {
        if (listener.onBindSuccess()) {
            return;
        }
        ToastUtils.show(getFragmentActivity(),
                I18nUtils.getText("ep_sdk_bind_success", ResourceUtils.getString(StringRes.bindSuccess)));
        closeActivity();
    }

    @Override
    public void onBindError(Throwable thr) {
        if (thr instanceof ServerException) {
            ServerException se = (ServerException) thr;
            ToastUtils.show(getFragmentActivity(), se.errorMessage);
        } else {
            ToastUtils.show(getFragmentActivity(),
                    I18nUtils.getText("ep_sdk_bind_failed", ResourceUtils.getString(StringRes.bindFailed)));
        }
    }

    @Override
    public void onSmsCodeSent() {
        ToastUtils.show(getFragmentActivity(),
                I18nUtils.getText("ep_sdk_verification_code_sent_successfully",
                        ResourceUtils.getString(StringRes.verificationCodeSentSuccessfully)));
        // The countdown starts only after the server accepts the request, not on the click itself.
        sendCodeButton.startCountdown();
    }

    @Override
    public void onSmsCodeError(Throwable thr) {
        if (thr instanceof ServerException) {
            ServerException se = (ServerException) thr;
            // Server code 1044 gets a modal ConfirmDialog instead of a toast, closed by its one
            // button; other server codes toast the server's message.
            if (se.code == 1044) {
                ConfirmDialog.create(getFragmentActivity())
                        .setTitleText(I18nUtils.getText("ep_sdk_bind_failed", ResourceUtils.getString(StringRes.bindFailed)))
                        .setMessageText(I18nUtils.getText("ep_sdk_phone_number_already_bind_account",
                                ResourceUtils.getString(StringRes.phoneNumberAlreadyBindAccount)))
                        .setButtonText(I18nUtils.getText("ep_sdk_i_know", ResourceUtils.getString(StringRes.iKnow)),
                                Dialog::dismiss).show();
            } else {
                ToastUtils.show(getFragmentActivity(), se.errorMessage);
            }
        } else {
            ToastUtils.show(getFragmentActivity(),
                    I18nUtils.getText("ep_sdk_verification_code_send_failed",
                            ResourceUtils.getString(StringRes.verificationCodeSendFailed)));
        }
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void onNotBindSelected() {
        if (listener.onNotBindSelected()) {
            return;
        }
        closeActivity();
    }

    @Override
    public void showLoading() {
        // showLoading passes false and hideLoading passes true to ProgressFragment.showLoading.
        // The presenter calls hideLoading when a request is subscribed and showLoading when it
        // ends, so a change on one side must be matched on the other.
        super.showLoading(false);
    }

    @Override
    public void hideLoading() {
        super.showLoading(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before onCreateView, whose bindEvents adds to this presenter's subscriptions.
        super.onCreate(savedInstanceState);
        presenter = new LoginBindPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentLoginBindPhone, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every subscription, including the view bindings from bindEvents. This happens in
        // onDestroy, not onDestroyView, so those bindings last as long as the fragment.
        presenter.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the views exist, so showAccountTip can write into accountTipView. The data
        // comes from the host activity's intent.
        presenter.loadAccountInfo(getFragmentActivity().getIntent());
    }

    public void setListener(BindResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAccountTip(AccountInfoNew accountInfo, String accountToken) {
        // Returns without change when the view or the account info is missing, e.g. when the
        // intent carried no account extra. accountToken is not used. The text is built from the
        // i18n key with the login as the "account" parameter, plus a locally formatted string
        // passed as the default.
        if (accountTipView == null || accountInfo == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("account", accountInfo.getLogin());
        String message = I18nUtils.getFormattedText("ep_sdk_account_not_bind_phone_number", params,
                String.format("您的账号 %s 未绑定手机号，存在风险，绑定后可使用手机号登录", accountInfo.getLogin()));
        accountTipView.setText(message);
    }
}
