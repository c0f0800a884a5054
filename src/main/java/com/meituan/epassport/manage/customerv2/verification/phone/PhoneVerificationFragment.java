/*
 * Shows a verification form that runs in one of two modes, read from the activity's view model. In
 * type 1 it asks only for a name and an ID number. In other modes it also asks for a mobile number
 * with an area-code prefix and an SMS code with a countdown send button. onViewCreated binds the
 * views, applies the mode and then wires throttled clicks and the submit-enable rules; that order
 * matters because the click wiring reads the mode and the countdown button set up before it. Input
 * is checked locally and then passed to the presenter, which calls back through
 * PhoneVerificationView to show loading, show toasts, start the countdown or move the host's
 * StepNavigator.
 */
package com.meituan.epassport.manage.customerv2.verification.phone;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.constants.CountryOptions;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.DropDownHelper;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.dropdown.CountryCodeItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.manage.ColorRes2;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customerv2.CustomerTrackUtils;
import com.meituan.epassport.manage.customerv2.StepNavigator;
import com.meituan.epassport.manage.customerv2.viewModel.FindAccountViewModelHelper;
import com.meituan.epassport.manage.customerv2.weight.LegalPersonNameView;
import com.meituan.ssologin.utils.DpUtils;

import java.util.concurrent.TimeUnit;

public class PhoneVerificationFragment extends ProgressFragment implements PhoneVerificationView {
    /**
     * Area code sent with the SMS request and the legal-person submission. It is set to 86 when
     * the mobile prefix is built and changed by dropdown picks. In type 1 it stays 0, where
     * neither request is made.
     */
    private int areaCode;
    private EPassportDropDown areaCodeDropDown;
    private CountdownButton countdownButton;
    private CustomerFormEditText idNumberEditText;
    private LegalPersonNameView nameView;
    private CustomerFormEditText mobileEditText;
    private TextView nameLabel;
    private TextView nextText;
    private TextView submitText;
    private TextView smsLabel;
    private CustomerFormEditText smsCodeEditText;
    private TextView tipText;
    private TextView titleText;
    /**
     * Mode read from the view model in updateViewsForMode: 1 selects the name-and-ID form, and any
     * other value selects the full form with mobile and SMS code.
     */
    private int verificationType;
    private StepNavigator listener;
    /**
     * Created in onCreate, so it exists before any click can reach it; released in onDestroy.
     */
    private VerificationRequester presenter;

    /**
     * Builds the countdown button in code and appends it as a suffix of the SMS input. It is
     * called only outside type 1, so countdownButton stays null in type 1 and onSmsCodeSent checks
     * it for null.
     */
    private void addSendCodeButton() {
        if (this.smsCodeEditText != null) {
            this.countdownButton = new CountdownButton(getContext());
            // The button sits vertically centred at the end of the SMS input.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            this.countdownButton.setLayoutParams(layoutParams);
            this.countdownButton.setTextSize(14.0f);
            this.countdownButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), ColorRes2.countdownBackground));
            this.countdownButton.setText(getString(StringRes2.sendSmsCode));
            this.countdownButton.setNeedThemeColor(true);
            this.countdownButton.setTextEnableColor(android.support.v4.content.ContextCompat.getColorStateList(getContext(), ColorRes2.countdownTextEnabled));
            this.countdownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhoneVerificationFragment.this.onSendCodeClick(view);
                }
            });
            // When the countdown ends the button is re-enabled, so the user can ask for another
            // code.
            this.countdownButton.setCompletionListener(() -> PhoneVerificationFragment.this.onCountdownComplete());
            this.smsCodeEditText.addSuffixView(this.countdownButton);
        }
    }

    private void onCountdownComplete() {
        this.countdownButton.resetEnabled();
    }

    /**
     * The nextText button steps back through the navigator rather than forward; nothing happens if
     * no navigator is attached.
     */
    private void onNextClick(Void voidR) {
        StepNavigator stepNavigator = this.listener;
        if (stepNavigator != null) {
            stepNavigator.goBack();
        }
    }

    private void onSubmitClick(Void voidR) {
        submitVerification();
    }

    /**
     * Removes every space from the mobile input, so "12 34" is sent as "1234". An input of only
     * spaces counts as empty and stops with a toast before any request.
     */
    private void onSendCodeClick(View view) {
        String replace = this.mobileEditText.getText().replace(" ", "");
        if (TextUtils.isEmpty(replace)) {
            showToastRes(StringRes2.mobileRequired);
            return;
        }
        // Account id and find category come from the activity's view model; the area code is
        // whatever the dropdown last set, 86 by default.
        this.presenter.sendSmsCode(FindAccountViewModelHelper.getAccountId(getFragmentActivity()), FindAccountViewModelHelper.getFindCategory(getFragmentActivity()), this.areaCode, replace);
    }

    /**
     * Items that are not a CountryCodeItem are ignored, which leaves both the shown text and
     * areaCode unchanged.
     */
    private void onAreaCodeSelected(Object item) {
        if (item instanceof CountryCodeItem) {
            CountryCodeItem countryCodeItem = (CountryCodeItem) item;
            this.areaCodeDropDown.setText(countryCodeItem.getDisplayName());
            this.areaCode = countryCodeItem.getCode();
        }
    }

    private void bindClickEvents() {
        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // double tap starts one action.
        RxView.clicks(this.nextText).throttleFirst(1L, TimeUnit.SECONDS).subscribe(v -> PhoneVerificationFragment.this.onNextClick(v));
        RxView.clicks(this.submitText).throttleFirst(1L, TimeUnit.SECONDS).subscribe(v -> PhoneVerificationFragment.this.onSubmitClick(v));
        // The submit button is enabled only while all visible inputs are filled in.
        StateBinder stateBinder;
        if (this.verificationType == 1) {
            stateBinder = new StateBinder().bindTextView(this.nameView.getEditText()).bindTextView(this.idNumberEditText.getEditText());
        } else {
            new StateBinder().bindTextView(this.mobileEditText.getEditText()).bindView(this.countdownButton);
            stateBinder = new StateBinder().bindTextView(this.nameView.getEditText()).bindTextView(this.idNumberEditText.getEditText()).bindTextView(this.mobileEditText.getEditText()).bindTextView(this.smsCodeEditText.getEditText());
        }
        stateBinder.bindView(this.submitText);
    }

    /**
     * Builds the area-code prefix only when the mobile input exists, and resets areaCode to 86
     * first. If DropDownHelper returns null, the input gets no prefix but areaCode is still 86.
     */
    private void showAreaCodeDropDown() {
        if (this.mobileEditText != null) {
            this.areaCode = 86;
            this.areaCodeDropDown = DropDownHelper.createDropDown(getActivity(), CountryOptions.countryOptions, getString(StringRes2.areaCodeTitle), item -> PhoneVerificationFragment.this.onAreaCodeSelected(item));
            EPassportDropDown ePassportDropDown = this.areaCodeDropDown;
            if (ePassportDropDown != null) {
                this.mobileEditText.addPrefixView(ePassportDropDown);
            }
        }
    }

    /**
     * Updates visibility, title, tip, name label, ID hint and name padding for the mode; the name
     * view gets 20 dp of left padding in type 1 and 60 dp otherwise.
     */
    private void updateViewsForMode() {
        this.verificationType = FindAccountViewModelHelper.getCheckType(getFragmentActivity());
        if (this.verificationType == 1) {
            this.smsCodeEditText.setVisibility(View.GONE);
            this.mobileEditText.setVisibility(View.GONE);
            this.smsLabel.setVisibility(View.GONE);
            this.titleText.setText("身份信息验证");
            this.tipText.setText("若您店铺的负责人已变更，请联系销售或客服处理");
            this.nameLabel.setText("负责人姓名");
            this.idNumberEditText.setContentViewHint("请输入负责人的身份证号");
            this.nameView.setPadding(DpUtils.dipToPx(getContext(), 20.0f), 0, 0, 0);
            // Type 1 returns here and skips the area-code dropdown and the countdown button.
            return;
        }
        this.smsCodeEditText.setVisibility(View.VISIBLE);
        this.mobileEditText.setVisibility(View.VISIBLE);
        this.smsLabel.setVisibility(View.VISIBLE);
        this.titleText.setText("手机号码验证");
        this.tipText.setText("若您公司的营业执照信息已更换，请联系销售或客服处理");
        this.nameLabel.setText("姓名");
        this.idNumberEditText.setContentViewHint("请输入法定代表人的身份证号");
        this.nameView.setPadding(DpUtils.dipToPx(getContext(), 60.0f), 0, 0, 0);
        // Built only in this mode, after the mobile and SMS inputs are made visible.
        showAreaCodeDropDown();
        addSendCodeButton();
    }

    /**
     * Validates before any request. Type 1 needs an ID number and a name; other modes need the SMS
     * code, mobile, ID number and name. A missing field shows a toast and sends nothing.
     */
    private void submitVerification() {
        if (this.verificationType == 1) {
            String text = this.idNumberEditText.getText();
            String name = this.nameView.getName();
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(name)) {
                ToastUtils.show(getContext(), getString(StringRes2.identityInfoIncomplete));
                return;
            } else {
                this.presenter.submitIdentityVerification(FindAccountViewModelHelper.getAccountId(getFragmentActivity()), FindAccountViewModelHelper.getFindCategory(getFragmentActivity()), name, text);
                return;
            }
        }
        String text2 = this.smsCodeEditText.getText();
        // As in the SMS send, spaces are stripped from the mobile number.
        String text3 = this.mobileEditText.getText().replace(" ", "");
        String text4 = this.idNumberEditText.getText();
        String name2 = this.nameView.getName();
        if (TextUtils.isEmpty(text2) || TextUtils.isEmpty(text3) || TextUtils.isEmpty(text4) || TextUtils.isEmpty(name2)) {
            ToastUtils.show(getContext(), getString(StringRes2.verificationInfoIncomplete));
            return;
        }
        // Argument order follows the presenter signature: SMS code, area code, mobile, name, then
        // ID number.
        this.presenter.submitLegalPersonVerification(FindAccountViewModelHelper.getAccountId(getFragmentActivity()), FindAccountViewModelHelper.getFindCategory(getFragmentActivity()), text2, this.areaCode, text3, name2, text4);
    }

    /**
     * Must run before bindClickEvents. The name is prefilled from the view model before the mode
     * is applied, and updateViewsForMode sets verificationType, countdownButton and the dropdown
     * that the click wiring reads.
     */
    private void bindViews(View view) {
        this.titleText = (TextView) view.findViewById(ViewIds.titleText);
        this.tipText = (TextView) view.findViewById(ViewIds.tipText);
        this.mobileEditText = (CustomerFormEditText) view.findViewById(ViewIds.mobileInput);
        this.nameView = (LegalPersonNameView) view.findViewById(ViewIds.legalPersonNameView);
        this.smsCodeEditText = (CustomerFormEditText) view.findViewById(ViewIds.smsCodeInput);
        this.idNumberEditText = (CustomerFormEditText) view.findViewById(ViewIds.idNumberInput);
        this.nameLabel = (TextView) view.findViewById(ViewIds.nameLabel);
        this.smsLabel = (TextView) view.findViewById(ViewIds.smsLabel);
        this.nextText = (TextView) view.findViewById(ViewIds.nextButton);
        this.submitText = (TextView) view.findViewById(ViewIds.submitButton);
        this.nameView.setName(FindAccountViewModelHelper.getLegalPersonName(getFragmentActivity()));
        updateViewsForMode();
    }

    @Override
    public void showSmsSendError(Throwable throwable) {
        // Only a ServerException gets a toast; any other send failure passes without feedback.
        if (throwable instanceof ServerException) {
            ToastUtils.show(getContext(), ((ServerException) throwable).getErrorMessage());
        }
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement StepNavigator, or this cast throws ClassCastException during
        // attach.
        this.listener = (StepNavigator) context;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.presenter = new PhoneVerificationPresenter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return layoutInflater.inflate(LayoutIds.phoneVerificationFragment, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests, then closes an open dropdown popup; the dropdown is null in
        // type 1.
        this.presenter.onDestroy();
        EPassportDropDown ePassportDropDown = this.areaCodeDropDown;
        if (ePassportDropDown != null) {
            ePassportDropDown.dismissPopup();
        }
    }

    @Override
    public void onSmsCodeSent() {
        // getContext can be null if the answer arrives after detach; the countdown still starts
        // whenever the button exists.
        if (getContext() != null) {
            ToastUtils.show(getContext(), getString(StringRes2.smsCodeSent));
        }
        CountdownButton countdownButton2 = this.countdownButton;
        if (countdownButton2 != null) {
            countdownButton2.startCountdown();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs an impression on every start, including returns from the background.
        CustomerTrackUtils.trackImpression(getFragmentActivity(), "c_merchant_040rjogi", "c_merchant_040rjogi", "b_merchant_khx4xyjn_mv");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindViews(view);
        bindClickEvents();
    }

    /**
     * Both LoadingHost methods forward to the inherited showLoading(boolean).
     */
    @Override
    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

    @Override
    public void showError(Throwable throwable) {
        if (throwable instanceof ServerException) {
            ServerException serverException = (ServerException) throwable;
            // Server code 2002 is treated as the signal to advance: the navigator moves forward
            // and this fragment is popped off the back stack, and with no navigator attached
            // nothing happens. Any other server code shows its message as a toast.
            if (serverException.getCode() == 2002) {
                StepNavigator stepNavigator = this.listener;
                if (stepNavigator != null) {
                    stepNavigator.goNext();
                    getFragmentManager().popBackStack();
                }
            } else {
                ToastUtils.show(getContext(), serverException.getErrorMessage());
            }
            // The result event is logged with the server code in both branches; errors that are
            // not a ServerException are neither shown nor logged.
            CustomerTrackUtils.trackEventWithResult(getFragmentActivity(), "42252051", "c_merchant_040rjogi", "b_merchant_cvg2u7xx_mc", serverException.code);
        }
    }
}
