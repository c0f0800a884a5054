/*
 * Collects an area code, phone number and SMS code, and drives BindPhonePresenter to send the code
 * and bind the phone to the current account. onCreate builds the presenter, and onCreateView
 * inflates the layout and hands it to initViews to wire inputs, drop-down, countdown button and
 * click streams. The presenter answers through the BindPhoneView methods: startCountdown after a
 * code is sent, onBindSuccess when binding succeeds, and the failure and dialog methods on errors.
 * The chosen country code lives in a field read on every request, and onDestroy releases the
 * presenter's subscriptions.
 */
package com.meituan.epassport.manage.bindphone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.constants.CountryOptions;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.DropDownHelper;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.AccountNameValidator;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.utils.ViewUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.CountryCodeItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.manage.ColorRes2;
import com.meituan.epassport.manage.ConfirmDialog;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.plugins.PluginCallbacks;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BindPhoneFragment extends ProgressFragment implements BindPhoneView {

    private SimpleActionBar actionBar;
    private CountdownButton countdownButton;
    private EPassportFormEditText phoneInput;
    private EPassportFormEditText codeInput;
    private Button submitButton;

    private EPassportDropDown areaCodeDropDown;
    /**
     * Country calling code sent with every request. setupAreaCodeDropDown sets it to 86 and a
     * drop-down pick replaces it; if that setup returns early it stays 0.
     */
    private int countryCode;

    private BindPhonePresenter presenter;

    /**
     * Needs phoneInput already found, as initViews does first. The drop-down is placed at the
     * start of the phone field and reports picks to onAreaCodeSelected.
     */
    private void setupAreaCodeDropDown() {
        if (phoneInput == null) {
            return;
        }

        countryCode = 86;

        areaCodeDropDown =
                DropDownHelper.createDropDown(getActivity(),
                                 CountryOptions.countryOptions,
                                 getString(StringRes2.areaCodeDropDownTitle),
                                 this::onAreaCodeSelected);

        phoneInput.addStartView(areaCodeDropDown);
    }

    private void setupCountdownButton() {
        if (codeInput == null) {
            return;
        }

        // Built in code and attached at the end of codeInput, 110dp wide with height -2, which is
        // LayoutParams.WRAP_CONTENT.
        countdownButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewUtils.dp2px(getContext(), 110.0F), -2);
        params.gravity = Gravity.CENTER_VERTICAL;
        countdownButton.setLayoutParams(params);

        countdownButton.setTextColor(ThemeConfig.INSTANCE.getPrimaryColor());
        countdownButton.setTextSize(14);
        countdownButton.setBackgroundColor(
                android.support.v4.content.ContextCompat.getColor(getContext(), ColorRes2.countdownButtonBackground));
        countdownButton.setText(I18nUtils.getText("ep_sdk_get_verification_code",ResourceUtils.getString(StringRes2.getVerificationCode)));
        // throttleFirst keeps only the first click in each one-second window, so rapid taps send a
        // single SMS request.
        com.jakewharton.rxbinding.view.RxView.clicks(countdownButton)
           .throttleFirst(1, TimeUnit.SECONDS)
           .subscribe(v -> onSendCodeClicked(v));

        // When the countdown runs out, resetEnabled makes the button usable again for a resend.
        countdownButton.setCompletionListener(() -> onCountdownFinished());

        codeInput.addEndView(countdownButton);
    }

    private void initViews(View view) {
        actionBar = (SimpleActionBar) view.findViewById(ViewIds.actionBar);
        actionBar.setTitle(I18nUtils.getText("ep_sdk_bind_phone_number",ResourceUtils.getString(StringRes2.bindPhoneNumber)));

        phoneInput = (EPassportFormEditText) view.findViewById(ViewIds.phoneInput);
        phoneInput.setLabelViewText(I18nUtils.getText("ep_sdk_phone_number","手机号"));
        phoneInput.setContentViewHint(I18nUtils.getText("ep_sdk_input_phone_number","输入手机号"));

        codeInput = (EPassportFormEditText) view.findViewById(ViewIds.smsCodeInput);
        codeInput.setLabelViewText(I18nUtils.getText("ep_sdk_verification_code","验证码"));
        codeInput.setContentViewHint(I18nUtils.getText("ep_sdk_input_sms_verification_code","输入短信验证码"));

        submitButton = (Button) view.findViewById(ViewIds.completeButton);
        submitButton.setText(I18nUtils.getText("ep_sdk_complete",ResourceUtils.getString(StringRes2.complete)));
        submitButton.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackgroundRes());

        // Order matters. Both setup methods need the inputs found above, and bindListeners must
        // run after setupCountdownButton because the text-change stream touches countdownButton as
        // soon as it subscribes.
        setupAreaCodeDropDown();
        setupCountdownButton();
        bindListeners();
    }

    /**
     * Trims surrounding whitespace, so an input of only spaces is sent as an empty string.
     */
    private String getPhone() {
        return phoneInput.getText().trim();
    }

    private String getSmsCode() {
        return codeInput.getText().trim();
    }

    private void bindListeners() {
        actionBar.setupBackButton();

        // RxTextView.textChanges emits the current text on subscription, so the countdown button's
        // enabled state is set right away, not only after the first edit.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(phoneInput.getEditText())
           .subscribe(
                   v -> onPhoneTextChanged(v));

        // One submit per second at most, which keeps a double tap from sending two bind requests.
        com.jakewharton.rxbinding.view.RxView.clicks(submitButton)
           .throttleFirst(1, TimeUnit.SECONDS)
           .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
           .subscribe(
                   v -> onSubmitClicked(v));


        // StateBinder ties the submit button's state to the phone and code inputs.
        new StateBinder()
                  .bind(phoneInput.getEditText())
                  .bind(codeInput.getEditText())
                  .bindView(submitButton);
    }

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    /**
     * Any selection that is not a CountryCodeItem is ignored. Otherwise the label and countryCode
     * change together, so the shown code and the sent code match.
     */
    private void onAreaCodeSelected(Object data) {
        if (data instanceof CountryCodeItem) {
            CountryCodeItem countryCodeData = (CountryCodeItem) data;
            areaCodeDropDown.setText(countryCodeData.getDisplayName());
            countryCode = countryCodeData.getCode();
        }
    }

    private void onSendCodeClicked(Void v) {
        presenter.requestNewMobileSmsCode(countryCode, getPhone());
    }

    private void onCountdownFinished() {
        countdownButton.resetEnabled();
    }

    private void onPhoneTextChanged(CharSequence sequence) {
        // Sending a code is allowed only while AccountNameValidator accepts the typed phone. For
        // example, empty text disables the button.
        countdownButton.setEnabled(AccountNameValidator.isValidPhone(sequence.toString()));
    }

    private void onSubmitClicked(Void v) {
        // The first attempt passes forceBind 0. Only the conflict dialog in showForceBindDialog
        // resubmits with forcebind "1".
        presenter.verifyNewMobile(countryCode, getPhone(), getSmsCode(), 0);
    }

    /**
     * Dismisses the dialog and finishes the host activity, which ends the bind flow after a change
     * request was submitted.
     */
    private void onChangeRequestConfirmed(ConfirmDialog dialog1) {
        dialog1.dismiss();
        getActivity().finish();
    }

    @Override
    public android.support.v4.app.FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void onBindSuccess(String interCode, String phone) {
        // The plugin event callback gets the result first. Only if onPairResult returns false does
        // this fragment show the success toast and finish the activity itself.
        if (!PluginCallbacks.getEventCallback()
                            .onPairResult(getFragmentActivity(), interCode, phone)) {
            ToastUtils.show(getFragmentActivity(), I18nUtils.getText("ep_sdk_bind_success",ResourceUtils.getString(StringRes2.bindSuccess)));
            getFragmentActivity().finish();
        }
    }

    @Override
    public void onAccountError(Throwable e) {

    }

    @Override
    public void showForceBindDialog(final Map<String, String> map, String message) {
        // Called for server code 1018. On confirm, the same map the presenter sent gets
        // "forcebind" overwritten and is submitted again. For example, a map with forcebind "0" is
        // resent with forcebind "1" and all other entries unchanged. Cancel leaves the map alone,
        // and the dialog dismisses itself.
        BindPhoneConflictDialog dialog = new BindPhoneConflictDialog();
        Bundle arguments = new Bundle();
        arguments.putString("content", message);
        dialog.setArguments(arguments);
        dialog.setListener(new BindPhoneConflictDialog.ConflictDialogListener() {
            @Override
            public void onConfirm() {
                map.put("forcebind", String.valueOf(1));
                presenter.submitNewMobileVerify(map);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void startCountdown() {
        // countdownButton is null when setupCountdownButton returned early, so the countdown is
        // skipped instead of failing.
        if (countdownButton != null) {
            countdownButton.startCountdown();
        }
    }

    @Override
    public void onSendOldMobileSmsFailed(Throwable e) {

    }

    @Override
    public void onYodaSuccess(String requestCode) {

    }

    @Override
    public void onYodaError() {

    }

    @Override
    public void onVerifyOldMobileFailed(Throwable e) {

    }

    @Override
    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void onVerifyNewMobileFailed(Throwable e) {
        // The plugin callback's onFailure decides first. If it does not handle the error, only a
        // ServerException produces a toast with its message; other throwables show nothing here.
        if (!PluginCallbacks.getEventCallback().onFailure(getFragmentActivity(),
                                                  e)) {
            if (e instanceof ServerException) {
                showToast(((ServerException) e).getErrorMessage());
            }
        }
    }

    @Override
    public void onVerifyOldMobileSuccess() {

    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

    @Override
    public void onSendOldMobileSmsSuccess() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made before onCreateView, so it already exists when the click streams
        // set up in initViews fire.
        presenter = new BindPhonePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.fragmentBindPhone, container, false);
        // initViews runs on the freshly inflated view, before it is attached, and finds every
        // widget by id from it.
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's subscriptions stops pending network results from calling back
        // into this destroyed fragment.
        presenter.onDestroy();
    }

    @Override
    public void onRequestCodeLoaded(String code) {

    }

    @Override
    public void onLoadError(Throwable e) {

    }

    @Override
    public void onAccountInfoLoaded(CustomerAccountInfo info) {

    }

    @Override
    public void onSendNewMobileSmsFailed(Throwable e) {
        // Same pattern as a failed verify, except that the plugin callback's onCancel hook decides
        // whether the toast is shown.
        if (!PluginCallbacks.getEventCallback().onCancel(getFragmentActivity(),
                                                  e)) {
            if (e instanceof ServerException) {
                showToast(((ServerException) e).getErrorMessage());
            }
        }
    }

    @Override
    public void showChangeRequestSubmittedDialog(Throwable throwable) {
        // Called for server code 1056. The single button closes the dialog and finishes the
        // activity through onChangeRequestConfirmed.
        ConfirmDialog.create(getFragmentActivity())
                .setTitleText(I18nUtils.getText("ep_sdk_bind_failed",ResourceUtils.getString(StringRes2.bindFailed)))
                .setMessageText(I18nUtils.getText("ep_sdk_change_request_submitted","您的变更申请已提交，我们已将相关信息发送至商家法人、签约人预留手机进行认证，待其完成确认后即可完成变更流程，请耐心等候！"))
                .setButtonText(I18nUtils.getText("ep_sdk_i_know",ResourceUtils.getString(StringRes2.iKnow)),
                               dialog -> onChangeRequestConfirmed(dialog))
                .show();
    }
}
