/*
 * Runs the SMS check for the account name that MerchantAccountFragment stored on the host
 * EPassportFindPasswordActivity. It asks MobileForgotPresenter for the masked phone number and
 * lets the user resend and submit the code. A correct code triggers the host's onClose when the
 * host implements ViewLifecycle. For the phone-disabled path the presenter queries by account. The
 * account, request-code and Yoda callbacks of MobileVerifyView are forwarded unchanged to a
 * CustomerByAccountController built in onCreate with the same presenter. The countdown starts as
 * soon as the view exists, before any click.
 */
package com.meituan.epassport.manage.forgot.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.ViewLifecycle;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.InputClearText;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.PhoneCallUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.CustomerMode;
import com.meituan.epassport.manage.customer.find.byaccount.CustomerByAccountController;
import com.meituan.epassport.manage.customer.find.byaccount.CustomerByAccountView;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.forgot.ForgotTrackHelper;
import com.meituan.epassport.manage.forgot.contract.MobileVerifyView;
import com.meituan.epassport.manage.forgot.presenter.MobileForgotPresenter;

import java.util.HashMap;

public class VerifyCodeFragment extends ProgressFragment implements MobileVerifyView {

    private int launchType = 1;

    private MobileForgotPresenter presenter;

    private InputClearText codeInput;
    private CountdownButton countdownButton;
    private TextView serviceText;
    private TextView phoneHintText;
    private Button nextButton;

    private ViewLifecycle callback;
    /**
     * Receives the account-query and Yoda callbacks. It is created in onCreate, so these forwards
     * assume onCreate has run.
     */
    private CustomerByAccountView accountDelegate;

    @Override
    public void onAccountInfoLoaded(CustomerAccountInfo customerInfo) {
        accountDelegate.onAccountInfoLoaded(customerInfo);
    }

    @Override
    public void onAccountError(Throwable throwable) {
        accountDelegate.onAccountError(throwable);
    }

    @Override
    public void onYodaSuccess(String ticket) {
        accountDelegate.onYodaSuccess(ticket);
    }

    @Override
    public void onLoadError(Throwable throwable) {
        accountDelegate.onLoadError(throwable);
    }

    @Override
    public void onYodaError() {
        accountDelegate.onYodaError();
    }

    @Override
    public void onMaskMobileError(Throwable e) {
        // Masked-number failures are handled here, not passed to the delegate.
        handleError(e);
    }

    @Override
    public void onRequestCodeLoaded(String requestCode) {
        accountDelegate.onRequestCodeLoaded(requestCode);
    }

    /**
     * Re-enables the send button once the countdown finishes, so another code can be requested.
     */
    private void onCountdownFinished() {
        countdownButton.resetEnabled();
    }

    /**
     * Resends using the stored account name, not a typed number. The countdown restarts only when
     * onSmsSent is called.
     */
    private void onSendCodeClick(View v) {
        presenter.requestSmsCodeByPhone(EPassportFindPasswordActivity.getAccountName(getActivity()));
    }

    private void onServiceClick(View v) {
        // Dials the service number from the global EPassportHolder config and reports the click
        // with fixed tracking identifiers.
        PhoneCallUtils.call(getActivity(), EPassportHolder.INSTANCE.getConfig().getServicePhone());
        StatTracker.reportClick("40629565", "c_fas57u0t", "b_eco_e5cdrrmb_mc");
    }

    /**
     * An empty code stops with a toast. Otherwise the code is stored on the activity as the verify
     * ticket, and verifySmsCode then checks it against the stored account name.
     */
    private void onNextClick(View v) {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getContext(), I18nUtils.getText("ep_sdk_please_enter_verification_code", getString(StringRes2.stringPleaseEnterVerificationCode)));
            return;
        }

        EPassportFindPasswordActivity.setVerifyTicket(getActivity(), code);
        presenter.verifySmsCode(EPassportFindPasswordActivity.getAccountName(getActivity()), code);
    }

    private void onDisabledPhoneClick(View v) {
        // Queries by the stored account name. This entry can only be clicked when ThemeConfig
        // shows it.
        presenter.queryByAccount(EPassportFindPasswordActivity.getAccountName(getActivity()));
    }

    @Override
    public void onMaskMobileLoaded(String maskMobile) {
        // The formatter gets the masked number under the key "phoneNumber". The fallback fills the
        // same number into stringSafetyTip through getString.
        HashMap<String, Object> keyValueMap = new HashMap<>();
        keyValueMap.put("phoneNumber", maskMobile);
        phoneHintText.setText(I18nUtils.getFormattedText("ep_sdk_to_ensure_the_security_of_your_account",
                keyValueMap, getString(StringRes2.stringSafetyTip, maskMobile)));
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void onSmsSent() {
        // Starts the countdown only after the presenter reports the SMS as sent.
        countdownButton.startCountdown();
    }

    @Override
    public void onSmsSendError(Throwable e) {
        handleError(e);
    }

    @Override
    public void onVerifySmsSuccess() {
        // With no ViewLifecycle host, a verified code leaves the page open.
        if (callback != null) {
            callback.onClose();
        }
    }

    @Override
    public void onVerifyError(Throwable e) {
        handleError(e);
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

    @Override
    public void hideLoading() {
        showLoading(false);
    }

    public static VerifyCodeFragment newInstance(int launchType) {
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putInt("launch_type", launchType);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ViewLifecycle) {
            callback = (ViewLifecycle) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            launchType = getArguments().getInt("launch_type", 1);
        }

        presenter = new MobileForgotPresenter(this);
        // The second argument 1 selects this step's page ID, where the other two fragments pass 0.
        StatTracker.reportPageInfo(ForgotTrackHelper.getPageId(launchType, 1));
        // The controller gets this view, the same presenter and the child fragment manager, in
        // FORGET_PASSWORD mode. It must be built after the presenter, which it receives.
        accountDelegate = new CustomerByAccountController(this, presenter,
                CustomerMode.FORGET_PASSWORD, getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.layoutVerifyCode, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Null check because presenter is only assigned in onCreate.
            presenter.onDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        StatTracker.reportPageStart(ForgotTrackHelper.getPageId(launchType, 1),
                ForgotTrackHelper.getPageLabel(launchType, 1));
    }

    @Override
    public void onStop() {
        super.onStop();
        StatTracker.reportPageEnd(ForgotTrackHelper.getPageId(launchType, 1),
                ForgotTrackHelper.getPageLabel(launchType, 1));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned first, so onMaskMobileLoaded has a target once the mask request below is sent.
        phoneHintText = view.findViewById(ViewIds.viewIdSecurityTip);
        TextView codeText = view.findViewById(ViewIds.viewIdVerifyCodeLabel);
        codeText.setText(I18nUtils.getText("ep_sdk_verification_code", ResourceUtils.getString(StringRes2.stringVerificationCode)));

        codeInput = view.findViewById(ViewIds.viewIdVerifyCodeInput);
        codeInput.setHint(I18nUtils.getText("ep_sdk_please_enter_verification_code",
                ResourceUtils.getString(StringRes2.stringPleaseEnterVerificationCode)));

        countdownButton = view.findViewById(ViewIds.viewIdCountdownButton);
        countdownButton.setText(I18nUtils.getText("ep_sdk_get_verification_code",
                ResourceUtils.getString(StringRes2.stringGetVerificationCode)));
        serviceText = view.findViewById(ViewIds.viewIdCallService);
        // The second argument is a literal fallback text used in place of a string resource.
        serviceText.setText(I18nUtils.getText("ep_sdk_encountering_problems_call_business_service", "遇到问题?致电商服"));
        serviceText.setTextColor(ThemeConfig.INSTANCE.getLinkTextColor());

        // Starting here runs the countdown on first display, before any click. The completion
        // listener set next re-enables the button.
        countdownButton.startCountdown();
        countdownButton.setCompletionListener(this::onCountdownFinished);
        countdownButton.setOnClickListener(this::onSendCodeClick);
        serviceText.setOnClickListener(this::onServiceClick);

        nextButton = view.findViewById(ViewIds.viewIdNextButton);
        nextButton.setText(I18nUtils.getText("ep_sdk_next_step", ResourceUtils.getString(StringRes2.stringNextStep)));
        nextButton.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackground());
        nextButton.setOnClickListener(this::onNextClick);

        // Uses the account name stored on the activity. The answer arrives in onMaskMobileLoaded
        // or onMaskMobileError.
        presenter.requestMaskMobile(EPassportFindPasswordActivity.getAccountName(getActivity()));

        TextView disabledPhoneView = view.findViewById(ViewIds.viewIdAccountPhoneDisabled);
        disabledPhoneView.setText(I18nUtils.getText("ep_sdk_phone_number_disabled_v2", ResourceUtils.getString(StringRes2.stringPhoneNumberDisabled)));
        disabledPhoneView.setOnClickListener(this::onDisabledPhoneClick);
        // Hidden with GONE unless ThemeConfig enables the phone-disabled entry.
        disabledPhoneView.setVisibility(ThemeConfig.INSTANCE.showPhoneDisabledEntry() ? View.VISIBLE : View.GONE);
        // Links the next button's state to the code input through StateBinder.
        new StateBinder().bind(codeInput).bindView(nextButton);
    }

}
