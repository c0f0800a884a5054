/*
 * Lets the user bind an email address. The user requests a code, which starts a countdown once it
 * is sent, then submits the email and code for verification. Throttled RxBinding click streams
 * feed BindEmailPresenterImpl, which is created in onCreate. The presenter answers through the
 * BindEmailView methods here, such as resetCountdown, onBindSuccess, showConfirmDialog and
 * showChangeRequestDialog. Views are bound in onCreateView, which follows onCreate, so the
 * presenter exists before any click. Page starts and submit clicks are reported to StatTracker,
 * with the intent's mask_login extra as accountName.
 */
package com.meituan.epassport.manage.bindemail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.AccountNameValidator;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.utils.ViewUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.manage.ColorIds;
import com.meituan.epassport.manage.ConfirmDialog;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.plugins.PluginCallbacks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BindEmailFragment extends ProgressFragment implements BindEmailView {

    private SimpleActionBar actionBar;
    private EPassportFormEditText emailInput;
    private EPassportFormEditText codeInput;
    private CountdownButton countdownButton;
    private Button submitButton;
    private BindEmailPresenterImpl presenter;

    /**
     * Builds the get-code button and places it in the code field; it returns early when codeInput
     * is unbound, which leaves countdownButton null, a case resetCountdown guards against.
     */
    private void setupCountdownButton() {
        if (codeInput == null) {
            return;
        }

        countdownButton = new CountdownButton(getContext());
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewUtils.dp2px(getContext(), 110.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        countdownButton.setLayoutParams(layoutParams);
        countdownButton.setTextColor(ThemeConfig.INSTANCE.getTextColor());
        countdownButton.setTextSize(14);
        countdownButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), ColorIds.countdownBackground));
        countdownButton.setText(I18nUtils.getText("ep_sdk_get_verification_code",
                ResourceUtils.getString(StringRes2.getVerificationCode)));
        // throttleFirst keeps the first click of each one-second window: clicks at 0 s, 0.4 s and
        // 1.2 s send codes only at 0 s and 1.2 s.
        com.jakewharton.rxbinding.view.RxView.clicks(countdownButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onSendCodeClicked);
        // When the countdown ends the button is re-enabled, so another code can be requested.
        countdownButton.setCompletionListener(this::onCountdownFinished);
        codeInput.addStartView(countdownButton);
    }

    /**
     * For an address AccountNameValidator rejects, shows a format toast and returns false; both
     * sending a code and submitting stop there.
     */
    private boolean validateEmail(String email) {
        if (!AccountNameValidator.isValidEmail(email)) {
            showToast(I18nUtils.getText("ep_sdk_the_email_number_format_is_incorrect",
                    ResourceUtils.getString(StringRes2.ep_sdk_the_email_number_format_is_incorrect)));
            return false;
        }

        return true;
    }

    private void bindViews(View contentView) {
        actionBar = (SimpleActionBar) contentView.findViewById(ViewIds.actionBar);
        actionBar.setTitle(I18nUtils.getText("ep_sdk_bind_email",
                ResourceUtils.getString(StringRes2.ep_sdk_bind_email)));
        emailInput = (EPassportFormEditText) contentView.findViewById(ViewIds.emailInput);
        emailInput.setLabelViewText(I18nUtils.getText("ep_sdk_mailbox",
                ResourceUtils.getString(StringRes2.ep_sdk_mailbox)));
        emailInput.setContentViewHint(I18nUtils.getText("ep_sdk_enter_email_address",
                ResourceUtils.getString(StringRes2.ep_sdk_enter_email_address)));
        codeInput = (EPassportFormEditText) contentView.findViewById(ViewIds.emailCodeInput);
        codeInput.setLabelViewText(I18nUtils.getText("ep_sdk_verification_code",
                ResourceUtils.getString(StringRes2.ep_sdk_verification_code)));
        codeInput.setContentViewHint(I18nUtils.getText("ep_sdk_enter_email_verification_code",
                ResourceUtils.getString(StringRes2.ep_sdk_enter_email_verification_code)));
        submitButton = (Button) contentView.findViewById(ViewIds.completeButton);
        submitButton.setText(I18nUtils.getText("ep_sdk_complete",
                ResourceUtils.getString(StringRes2.complete)));
        submitButton.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackground());
        // Must run after codeInput is assigned, because setupCountdownButton attaches to it, and
        // before bindListeners, whose email listener enables countdownButton.
        setupCountdownButton();
        bindListeners();
    }

    /**
     * Both getters trim surrounding spaces before the value is validated or sent.
     */
    private String getEmail() {
        return emailInput.getText().trim();
    }

    private String getCode() {
        return codeInput.getText().trim();
    }


    private void bindListeners() {
        actionBar.setupBackButton();
        // RxBinding's textChanges emits the current text on subscribe, so the get-code button
        // starts disabled while the email field is empty.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(emailInput.getEditText())
                .subscribe(this::onEmailTextChanged);
        // As with the get-code button, at most one submit gets through per second.
        com.jakewharton.rxbinding.view.RxView.clicks(submitButton).throttleFirst(1, TimeUnit.SECONDS).
                subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onSubmitClicked);
        new StateBinder().bind(emailInput.getEditText()).bind(codeInput.getEditText())
                .bindView(submitButton);
    }

    public static BindEmailFragment newInstance() {
        return new BindEmailFragment();
    }

    /**
     * The email is checked locally before any request; once the code is sent, the presenter calls
     * resetCountdown to start the timer.
     */
    private void onSendCodeClicked(Void v) {
        final String email = getEmail();
        if (validateEmail(email)) {
            presenter.requestEmailCode(email);
        }
    }

    private void onCountdownFinished() {
        countdownButton.resetEnabled();
    }

    private void onEmailTextChanged(CharSequence text) {
        countdownButton.setEnabled(!TextUtils.isEmpty(text.toString()));
    }

    /**
     * Verification is first sent with forceBind 0; a 1018 reply leads to showConfirmDialog, which
     * can resend it with forcebind 1.
     */
    private void onSubmitClicked(Void v) {
        final String email = getEmail();
        if (validateEmail(email)) {
            presenter.verifyEmail(email, getCode(), 0);
        }

        // The click is reported whether or not the email passed validation; accountName is null
        // when the intent has no mask_login extra.
        Map<String,Object> params = new HashMap<>();
        Map<String,String> custom = new HashMap<>();
        custom.put("accountName",getFragmentActivity().getIntent().getStringExtra("mask_login"));
        params.put("custom",custom);
        StatTracker.reportClickWithParams("43236121", "c_merchant_ke5umtgw", "b_merchant_hecuz7ha_mc",params);
    }

    /**
     * Closing the activity ends the flow once the submitted change request has been acknowledged.
     */
    private void onChangeDialogConfirmed(ConfirmDialog dialog) {
        dialog.dismiss();
        getActivity().finish();
    }

    @Override
    public void resetCountdown() {
        if (countdownButton != null) {
            countdownButton.startCountdown();
        }
    }

    @Override
    public void showBindError(Throwable error) {
        // A plugin callback returning true consumes the error; otherwise only a ServerException
        // shows a toast, and other errors show nothing.
        if (!PluginCallbacks.getLoginCallback().onError(getFragmentActivity(), error)) {
            if (error instanceof ServerException) {
                showToast(((ServerException) error).getErrorMessage());
            }
        }
    }

    @Override
    public void showSendEmailError(Throwable error) {
        // Same rule as showBindError, but the plugin is asked through onFailed.
        if (!PluginCallbacks.getLoginCallback().onFailed(getFragmentActivity(), error)) {
            if (error instanceof ServerException) {
                showToast(((ServerException) error).getErrorMessage());
            }
        }
    }

    @Override
    public void onVerifyOldSuccess() {

    }

    @Override
    public android.support.v4.app.FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void showVerifyOldError(Throwable error) {

    }

    @Override
    public void showConfirmDialog(final Map<String, String> params, String content) {
        // The message travels in the arguments bundle, where ConfirmBindDialog reads it in
        // onCreate.
        ConfirmBindDialog dialog = new ConfirmBindDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        dialog.setArguments(bundle);
        dialog.setListener(new ConfirmBindDialog.Listener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                // Retry the binding with force binding enabled.
                params.put("forcebind", String.valueOf(1));
                // params is the same map postVerifyEmail sent, so the email, code and partType are
                // resent unchanged while forcebind goes from "0" to "1".
                presenter.postVerifyEmail(params);
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onOldEmailSendSuccess() {

    }

    /**
     * The presenter calls hideLoading before each request and showLoading once it ends; the two
     * forward to ProgressFragment.showLoading with opposite flags.
     */
    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void hideLoading() {
        showLoading(true);
    }

    @Override
    public void showSendOldEmailError(Throwable error) {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BindEmailPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are bound here rather than in onViewCreated, so the listeners exist as soon as the
        // view is returned.
        final View view = inflater.inflate(LayoutIds.fragmentBindEmail, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Reports a page start each time the fragment starts, with the same custom accountName as the
     * submit click.
     */
    @Override
    public void onStart() {
        super.onStart();
        Map<String,Object> params = new HashMap<>();
        Map<String,String> custom = new HashMap<>();
        custom.put("accountName",getFragmentActivity().getIntent().getStringExtra("mask_login"));
        params.put("custom",custom);
        StatTracker.reportPageStartWithParams("43236121", "c_merchant_ke5umtgw", params);
    }

    @Override
    public void onBindSuccess(String email) {
        // A plugin returning true takes over; otherwise a success toast is shown and the activity
        // closes.
        if (!PluginCallbacks.getLoginCallback().onStringResult(getFragmentActivity(), email)) {
            ToastUtils.show(getFragmentActivity(), I18nUtils.getText("ep_sdk_bind_success",
                    ResourceUtils.getString(StringRes2.bindSuccess)));
            getFragmentActivity().finish();
        }
    }

    @Override
    public void showChangeRequestDialog(Throwable error) {
        // Shown for a 1056 reply without displaying the error itself; its only button dismisses
        // the dialog and finishes the activity through onChangeDialogConfirmed.
        ConfirmDialog.create(getFragmentActivity())
                .setTitleText(I18nUtils.getText("ep_sdk_bind_failed",
                        ResourceUtils.getString(StringRes2.bindFailed)))
                .setMessageText(I18nUtils.getText("ep_sdk_change_request_submitted",
                        "您的变更申请已提交，我们已将相关信息发送至商家法人、签约人预留手机进行认证，待其完成确认后即可完成变更流程，请耐心等候！"))
                .setButtonText(I18nUtils.getText("ep_sdk_i_know", ResourceUtils.getString(StringRes2.iKnow)),
                        this::onChangeDialogConfirmed)
                .show();
    }
}
