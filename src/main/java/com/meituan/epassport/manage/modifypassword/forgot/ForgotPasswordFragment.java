/*
 * Runs the phone-verification step of a password-change flow. It shows the account's masked login
 * phone, sends an SMS code on request and checks the typed code through ForgotPasswordPresenter2.
 * The presenter is created in onCreate and reports back through the ForgotAccountView callbacks,
 * while account-lookup callbacks go unchanged to a CustomerByAccountController built over the same
 * presenter. Phone data is loaded again on every resume and kept in bizInfo, which the send,
 * verify and hand-off steps all read. After a successful check, goToNextStep writes the phone
 * details and code into the host activity and asks the host to move on.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.ViewLifecycle;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.manage.StepView;
import com.meituan.epassport.manage.ColorRes2;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.CustomerMode;
import com.meituan.epassport.manage.customer.find.byaccount.CustomerByAccountController;
import com.meituan.epassport.manage.customer.find.byaccount.CustomerByAccountView;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.forgot.model.BizInfoResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the ForgotAccountView the presenter reports to; results arrive on the main thread
 * because each presenter request observes on AndroidSchedulers.mainThread().
 */
public class ForgotPasswordFragment extends ProgressFragment implements ForgotAccountView,
        EPassportFormEditText.TextChangeListener {

    /**
     * Business account id, read in onViewCreated and attached to each tracking event as
     * custom.accountId.
     */
    private int accountId;
    private TextView phoneTextView;
    private EPassportFormEditText codeEditText;
    private Button nextButton;
    private CountdownButton countdownButton;

    /**
     * Stays null when the host activity does not implement ViewLifecycle; goToNextStep then stores
     * its values but does not move on.
     */
    private ViewLifecycle callback;
    /**
     * Null until the first account-info response arrives; each later successful load on resume
     * replaces it.
     */
    private BizInfoResult bizInfo;
    /**
     * Created once in onCreate; its requests are cleared in onDestroy, so no response reaches this
     * fragment after that.
     */
    private ForgotPasswordPresenter2 presenter;
    /**
     * Receives the account-lookup callbacks in REBIND mode and is built with this fragment's child
     * fragment manager.
     */
    private CustomerByAccountView delegate;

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
        // The presenter has to exist before the delegate, which takes it as an argument.
        presenter = new ForgotPasswordPresenter2(this);
        delegate = new CustomerByAccountController(this, presenter, CustomerMode.REBIND,
                getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.forgotPasswordFragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes every pending request so that no callback touches this fragment's views
        // once it is gone.
        presenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from another screen refreshes the phone shown;
        // the presenter shows the loading view as the request subscribes.
        presenter.loadAccountInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tracking payload is nested as {"custom": {"accountId": id}}; accountId is already
        // set because onViewCreated runs before the first onStart.
        Map<String, Object> customMap = new HashMap<String, Object>();
        Map<String, Object> commentMap = new HashMap<String, Object>();
        commentMap.put("accountId", accountId);
        customMap.put("custom", commentMap);
        StatTracker.reportPageStartWithParams("42229325", "c_merchant_6opqtz8l", customMap);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here rather than in onCreate; onStart and both click handlers report this value.
        accountId = EPassportSdkManager.getAccount().getBizAcctId();
        codeEditText = view.findViewById(ViewIds.smsCodeInput);
        codeEditText.setTextChangeListener(this);
        phoneTextView = view.findViewById(ViewIds.phoneText);
        // Covers a view recreated after the info has already arrived; when the view comes first,
        // onBizInfoLoaded fills the text instead.
        if (bizInfo != null) {
            // Example: interCode 86 and masked mobile M render as "+86 M".
            phoneTextView.setText("+" + bizInfo.getLoginPhoneInterCode() + " " + bizInfo.getMaskMobile());
        }
        StepView stepView = view.findViewById(ViewIds.stepView);
        initStepView(stepView);
        // Must come after the codeEditText lookup, because initCountdownButton inserts the button
        // into that input.
        initCountdownButton();
        nextButton = view.findViewById(ViewIds.nextButton);
        nextButton.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackground());
        nextButton.setOnClickListener(this::onNextClick);
        nextButton.setEnabled(false);
        SimpleActionBar actionBar = view.findViewById(ViewIds.actionBar);
        actionBar.setupBackButton();
        // the next button is enabled only while the phone text and the code input are filled
        new StateBinder().bindTextView(phoneTextView).bindTextView(codeEditText.getEditText()).bindView(nextButton);
        TextView skipButton = (TextView) view.findViewById(ViewIds.findByCustomerText);
        skipButton.setOnClickListener(this::onSkipClick);
        // The customer-lookup entry is hidden unless the theme enables it.
        skipButton.setVisibility(ThemeConfig.INSTANCE.isCustomerFindEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTextChange(Editable s) {
    }

    private void initCountdownButton() {
        // Built in code rather than in the layout and inserted as the input's start view; its text
        // follows the theme color.
        countdownButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        countdownButton.setLayoutParams(params);
        countdownButton.setTextColor(ThemeConfig.INSTANCE.getThemeColor());
        countdownButton.setTextSize(14);
        countdownButton.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes2.countdownButtonBackground));
        countdownButton.setText(getString(StringRes2.getVerifyCode));
        countdownButton.setNeedThemeColor(true);
        countdownButton.setOnClickListener(this::onGetCodeClick);
        // When the countdown ends, the button is re-enabled so that a new code can be requested.
        countdownButton.setCompletionListener(this::onCountdownFinished);
        codeEditText.addStartView(countdownButton);
    }

    private void initStepView(StepView stepView) {
        stepView.setAdapter(new StepView.StepAdapter() {
            // Two fixed step labels; getCount returns the same number as the array length.
            String[] stepTexts = new String[]{"验证手机号", "修改密码"};

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public String getStepText(int index) {
                // An index past the array yields null instead of throwing; for example, index 2
                // returns null.
                return index < stepTexts.length ? stepTexts[index] : null;
            }
        });
    }

    private void onGetCodeClick(View view) {
        // bizInfo stays null until account info loads; with no info or an empty login phone, a
        // toast is shown and no request is made.
        if (bizInfo == null || TextUtils.isEmpty(bizInfo.getLoginPhone())) {
            showToast("该账号未绑定手机号");
            return;
        }
        // The countdown starts only in onSmsCodeSent, after the server accepts the send, not on
        // this click.
        presenter.sendSmsCode(bizInfo.getLoginPhoneInterCode(), bizInfo.getLoginPhone());
    }

    private void onCountdownFinished() {
        countdownButton.resetEnabled();
    }

    private void onNextClick(View view) {
        // Only emptiness is checked here; any non-empty code goes to the server, which decides
        // whether it is valid.
        if (TextUtils.isEmpty(codeEditText.getText())) {
            showToast("请输入验证码");
            return;
        }
        // Success leads to goToNextStep and failure to showVerifyError; the click is tracked right
        // after the request starts, whatever its outcome.
        presenter.verifySmsCode(bizInfo.getLoginPhoneInterCode(), bizInfo.getLoginPhone(), codeEditText
                .getText());

        Map<String, Object> customMap = new HashMap<String, Object>();
        Map<String, Object> commentMap = new HashMap<String, Object>();
        commentMap.put("accountId", accountId);
        customMap.put("custom", commentMap);
        StatTracker.reportClickWithParams("42229325", "c_merchant_6opqtz8l", "b_merchant_asfh307c_mc", customMap);
    }

    private void onSkipClick(View view) {
        // Starts the account-based customer lookup that the presenter inherits from
        // CustomerFindByAccountPresenterImpl, passing null.
        presenter.queryByAccount(null);

        Map<String, Object> customMap = new HashMap<String, Object>();
        Map<String, Object> commentMap = new HashMap<String, Object>();
        commentMap.put("accountId", accountId);
        customMap.put("custom", commentMap);
        StatTracker.reportClickWithParams("42229325", "c_merchant_6opqtz8l", "b_merchant_ve91k4a3_mc", customMap);
    }

    @Override
    public void onAccountInfoLoaded(CustomerAccountInfo accountInfo) {
        // Account-lookup results go unchanged to the delegate controller, as do the other lookup
        // callbacks in this class.
        delegate.onAccountInfoLoaded(accountInfo);
    }

    @Override
    public void onAccountError(Throwable e) {
        delegate.onAccountError(e);
    }

    @Override
    public void onRequestCodeLoaded(String requestCode) {
        delegate.onRequestCodeLoaded(requestCode);
    }

    @Override
    public void onYodaSuccess(String requestCode) {
        delegate.onYodaSuccess(requestCode);
    }

    @Override
    public void onLoadError(Throwable error) {
        delegate.onLoadError(error);
    }

    @Override
    public void showVerifyError(Throwable error) {
        // Only server errors carry a message to show; any other error is dropped silently. The
        // same holds for showCheckError and showSmsSendError.
        if (error instanceof ServerException) {
            showToast(((ServerException) error).getErrorMessage());
        }
    }

    @Override
    public void onYodaError() {
        delegate.onYodaError();
    }

    @Override
    public void showCheckError(Throwable error) {
        if (error instanceof ServerException) {
            showToast(((ServerException) error).getErrorMessage());
        }
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        // The presenter uses this to hand SMS send errors to YodaVerifier, which takes an
        // activity.
        return getActivity();
    }

    @Override
    public void showSmsSendError(Throwable error) {
        if (error instanceof ServerException) {
            showToast(((ServerException) error).getErrorMessage());
        }
    }

    @Override
    public void goToNextStep() {
        // Reached from the presenter's verify success. The interCode is stored through setBizType,
        // the login phone through setTicket and the typed code through setSmsCode, all on the host
        // activity.
        EPassportModifyForgotPasswordActivity.setBizType(getActivity(), bizInfo
                .getLoginPhoneInterCode());
        EPassportModifyForgotPasswordActivity.setTicket(getActivity(), bizInfo
                .getLoginPhone());
        EPassportModifyForgotPasswordActivity.setSmsCode(getActivity(), codeEditText.getText());
        if (callback != null) {
            callback.onRetry();
        }
    }

    @Override
    public void onSmsCodeSent() {
        // Starts the countdown and names the full login phone in the toast, not the masked one.
        countdownButton.startCountdown();
        showToast(getString(StringRes2.smsCodeSentTo, bizInfo.getLoginPhone()));
    }

    @Override
    public void hideLoading() {
        // Both loading methods map onto ProgressFragment's showLoading(boolean).
        showLoading(false);
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

    @Override
    public void onBizInfoLoaded(BizInfoResult bizInfo) {
        // Stored before the view check so that later clicks can use it even when the view does not
        // exist yet; onViewCreated renders it in that case.
        this.bizInfo = bizInfo;
        if (phoneTextView != null) {
            phoneTextView.setText("+" + bizInfo.getLoginPhoneInterCode() + " " + bizInfo
                    .getMaskMobile());
        }
    }
}
