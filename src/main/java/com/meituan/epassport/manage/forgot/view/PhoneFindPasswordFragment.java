/*
 * Drives a phone-based recovery step. The user picks an area code, enters a mobile number,
 * requests an SMS code, then submits that code to look up the accounts tied to the number. Both
 * actions go through FindPasswordPresenter, which answers through the AccountVerifyView callbacks.
 * The number and the code are stored on the host EPassportFindPasswordActivity before each
 * request. A non-empty account list is stored there too, before the host's onClose is called. A
 * separate link opens customer service, and bindViews must run before setupListeners, which uses
 * the fields it fills.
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

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.ViewLifecycle;
import com.meituan.epassport.base.constants.CountryOptions;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.InputClearText;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.AccountNameValidator;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.dropdown.CountryCodeItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.manage.EPassportLauncher;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.forgot.ForgotTrackHelper;
import com.meituan.epassport.manage.forgot.contract.AccountVerifyView;
import com.meituan.epassport.manage.forgot.model.AccInfo;
import com.meituan.epassport.manage.forgot.presenter.FindPasswordPresenter;

public class PhoneFindPasswordFragment extends ProgressFragment implements AccountVerifyView {
    /**
     * Defaults to 1. onCreate replaces it with the "launch_type" argument, and it is used only for
     * page tracking.
     */
    private int launchType = 1;

    private InputClearText phoneInput;
    private CountdownButton countdownButton;
    private Button nextButton;
    private TextView hintText;
    private EPassportDropDown areaDropDown;
    private InputClearText codeInput;

    private FindPasswordPresenter presenter;

    private ViewLifecycle callback;

    /**
     * Numeric area code sent as text with each request, so 86 becomes "86". setupListeners sets it
     * to 86, and only a CountryCodeItem selection changes it.
     */
    private int areaCode;

    private void setupListeners() {
        // The drop-down shows the fixed CountryOptions list. Its label starts as the select-area
        // prompt, so until the user picks, the label shows the prompt while areaCode already holds
        // 86.
        areaDropDown.setData(CountryOptions.countryOptions);
        areaDropDown.setText(getString(StringRes2.stringSelectArea));
        // Default area code until the user picks another one
        areaCode = 86;
        areaDropDown.setOnClickListener(this::onAreaClick);
        areaDropDown.setOnItemClickListener(this::onAreaSelected);

        countdownButton.setOnClickListener(this::onSendCodeClick);
        hintText.setOnClickListener(this::onCustomerServiceClick);
        nextButton.setOnClickListener(this::onNextClick);
    }

    private void bindViews(View view) {
        TextView areaText = view.findViewById(ViewIds.viewIdAreaCodeLabel);
        areaText.setText(I18nUtils.getText("ep_sdk_area_code", ResourceUtils.getString(StringRes2.stringAreaCode)));

        TextView mobileText = view.findViewById(ViewIds.viewIdPhoneNumberLabel);
        mobileText.setText(I18nUtils.getText("ep_sdk_phone_number", ResourceUtils.getString(StringRes2.stringPhoneNumber)));

        TextView codeText = view.findViewById(ViewIds.viewIdSmsCodeLabel);
        codeText.setText(I18nUtils.getText("ep_sdk_verification_code", ResourceUtils.getString(StringRes2.stringVerificationCode)));

        phoneInput = view.findViewById(ViewIds.viewIdPhoneInput);
        phoneInput.setHint(I18nUtils.getText("ep_sdk_input_phone_number_v2", ResourceUtils.getString(StringRes2.stringInputPhoneNumberHint)));
        countdownButton = view.findViewById(ViewIds.viewIdCountdownButton);
        countdownButton.setText(I18nUtils.getText("ep_sdk_get_verification_code",
                ResourceUtils.getString(StringRes2.stringGetVerificationCode)));

        codeInput = view.findViewById(ViewIds.viewIdVerifyCodeInput);
        codeInput.setHint(I18nUtils.getText("ep_sdk_please_enter_verification_code",
                ResourceUtils.getString(StringRes2.stringPleaseEnterVerificationCode)));

        hintText = view.findViewById(ViewIds.viewIdMobilePhoneDisabled);
        hintText.setText(I18nUtils.getText("ep_sdk_phone_number_disabled_v2", ResourceUtils.getString(StringRes2.stringPhoneNumberDisabled)));
        nextButton = view.findViewById(ViewIds.viewIdNextButton);
        nextButton.setText(I18nUtils.getText("ep_sdk_next_step", ResourceUtils.getString(StringRes2.stringNextStep)));

        areaDropDown = view.findViewById(ViewIds.viewIdAreaDropDown);

        // When the countdown ends, resetCountdown re-enables the button so a new code can be
        // requested.
        countdownButton.setCompletionListener(this::resetCountdown);
        // ThemeConfig decides whether the phone-disabled entry is shown; with GONE it takes no
        // layout space.
        hintText.setVisibility(ThemeConfig.INSTANCE.showPhoneDisabledEntry() ? View.VISIBLE : View.GONE);
        nextButton.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackground());
        // Registers both inputs with one StateBinder bound to the next button, which links the
        // button's state to the two fields.
        new StateBinder()
                .bind(phoneInput)
                .bind(codeInput)
                .bindView(nextButton);
    }


    /**
     * A click on an already selected drop-down only clears its selected state; an unselected one
     * opens the list.
     */
    private void onAreaClick(View v) {
        if (v.isSelected()) {
            v.setSelected(false);
        } else {
            areaDropDown.show();
        }
    }

    /**
     * Items of any other type are ignored, leaving both the label and areaCode unchanged.
     */
    private void onAreaSelected(Object item) {
        if (item instanceof CountryCodeItem) {
            CountryCodeItem countryItem = (CountryCodeItem) item;
            areaDropDown.setText(countryItem.getDisplayName());
            areaCode = countryItem.getCode();
        }
    }

    /**
     * The checks run in order: empty first, then isValidPhone. Each failure shows its own toast
     * and returns without a request.
     */
    private void onSendCodeClick(View v) {
        String mobile = phoneInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(getContext(), I18nUtils.getText("ep_sdk_input_phone_number_v2", getString(StringRes2.stringInputPhoneNumber)));
            return;
        }

        if (!AccountNameValidator.isValidPhone(mobile)) {
            ToastUtils.show(getContext(), I18nUtils.getText(
                    "ep_sdk_input_correct_phone_number", ResourceUtils.getString
                    (StringRes2.stringInputCorrectPhoneNumber)));
            return;
        }

        // The number is stored on the activity before the send, so it is already there when the
        // presenter replies.
        EPassportFindPasswordActivity.setMobile(getActivity(), mobile);
        presenter.sendSmsCode(String.valueOf(areaCode), mobile);
    }

    private void onCustomerServiceClick(View v) {
        EPassportLauncher.startCustomerManager(getFragmentActivity());
        // Fixed tracking identifiers for this click, passed unchanged to StatTracker.
        StatTracker.reportClick("40629587", "c_zcfttpbk", "b_eco_9tffu3pf_mc");
    }

    /**
     * The mobile number gets the same two checks as in onSendCodeClick, and before the code. An
     * empty or bad number is therefore reported even when the code is also empty.
     */
    private void onNextClick(View v) {
        String ticket = codeInput.getText().toString();
        String mobile = phoneInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(getContext(), I18nUtils.getText("ep_sdk_input_phone_number_v2", getString(StringRes2.stringInputPhoneNumber)));
            return;
        }
        if (!AccountNameValidator.isValidPhone(mobile)) {
            ToastUtils.show(getContext(), I18nUtils.getText(
                    "ep_sdk_input_correct_phone_number", ResourceUtils.getString
                    (StringRes2.stringInputCorrectPhoneNumber)));
            return;
        }

        if (TextUtils.isEmpty(ticket)) {
            ToastUtils.show(getContext(), I18nUtils.getText("ep_sdk_please_enter_verification_code", getString(StringRes2.stringVerificationCodeEmpty)));
            return;
        }

        // The code is stored on the activity as the verify ticket. Then the area code, number and
        // code go to findAccounts.
        EPassportFindPasswordActivity.setVerifyTicket(getActivity(), ticket);
        presenter.findAccounts(String.valueOf(areaCode), mobile, ticket);
    }

    private void resetCountdown() {
        countdownButton.resetEnabled();
    }

    public static PhoneFindPasswordFragment newInstance(int launchType) {
        PhoneFindPasswordFragment fragment = new PhoneFindPasswordFragment();
        Bundle args = new Bundle();
        args.putInt("launch_type", launchType);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Starts the send-code countdown. countdownButton is only assigned in bindViews, so the check
     * covers a call made before the view exists.
     */
    @Override
    public void onPasswordResetSuccess() {
        if (countdownButton != null) {
            countdownButton.startCountdown();
        }
    }

    @Override
    public void onAccountInfoLoaded(AccInfo assInfo) {
        // Results arriving after the activity became invalid are dropped without touching any
        // view.
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        // A null result, a null list or an empty list does nothing: no message and no close. Only
        // a non-empty list is stored on the activity and ends the step.
        if (assInfo != null && assInfo.getList() != null && assInfo.getList().size() != 0) {
            EPassportFindPasswordActivity.setAccInfo(getActivity(), assInfo);
            if (callback != null) {
                callback.onClose();
            }
        }
    }

    @Override
    public void onAccountError(Throwable throwable) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        handleError(throwable);
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void onVerifyError(Throwable e) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        handleError(e);
    }

    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void hideLoading() {
        showLoading(true);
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
        // One presenter per fragment instance, detached in onDestroy.
        presenter = new FindPasswordPresenter(this);
        // The second argument 0 picks this step's page ID, as in MerchantAccountFragment.
        StatTracker.reportPageInfo(ForgotTrackHelper.getPageId(launchType, 0));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.layoutPhoneFindPassword, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        StatTracker.reportPageStart(ForgotTrackHelper.getPageId(launchType, 0),
                ForgotTrackHelper.getPageLabel(launchType, 0));
    }

    @Override
    public void onStop() {
        super.onStop();
        StatTracker.reportPageEnd(ForgotTrackHelper.getPageId(launchType, 0),
                ForgotTrackHelper.getPageLabel(launchType, 0));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must come first. setupListeners dereferences areaDropDown, countdownButton,
        // hintText and nextButton, which stay null until bindViews assigns them.
        bindViews(view);
        setupListeners();
    }
}
