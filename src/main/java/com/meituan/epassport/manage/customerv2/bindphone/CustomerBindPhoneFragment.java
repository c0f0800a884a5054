/*
 * Screen for entering a new phone number, picking its region code, requesting an SMS code and
 * submitting it to bind the number to the account chosen earlier in the flow. Account id, find
 * category, check type and work type are read from FindAccountViewModelHelper on the host
 * activity, which must also implement StepNavigator. User actions go to BindPhonePresenter. Its
 * results come back through the BindPhoneView callbacks here, which show toasts, start the code
 * countdown, move the host to its next step and show a success dialog that finishes the activity.
 * onDestroy cancels pending requests.
 */
package com.meituan.epassport.manage.customerv2.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.dropdown.CountryCodeItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.constants.CountryOptions;
import com.meituan.epassport.base.ui.DropDownHelper;
import com.meituan.epassport.manage.bindphone.BindPhoneConflictDialog;
import com.meituan.epassport.manage.customer.CustomerMode;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customerv2.CustomerTrackUtils;
import com.meituan.epassport.manage.customerv2.StepNavigator;
import com.meituan.epassport.manage.customerv2.viewModel.FindAccountViewModelHelper;
import com.meituan.epassport.manage.ColorRes2;
import com.meituan.epassport.manage.DrawableRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ConfirmDialog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CustomerBindPhoneFragment extends ProgressFragment implements BindPhoneView {
    private CustomerFormEditText newPhoneInput;
    private CustomerFormEditText smsCodeInput;
    private TextView submitButton;
    private CountdownButton smsCodeButton;
    private BindPhonePresenter presenter;
    private TextView changePhoneLink;
    /**
     * Region dial code sent with every request; initRegionDropDown sets it to 86 and only picking
     * a CountryCodeItem changes it.
     */
    private int interCode;
    /**
     * Number with spaces stripped, taken at the last SMS request or submit; onBindSuccess prints
     * it, so the dialog shows the number that was actually submitted.
     */
    private String phoneNumber;
    private EPassportDropDown regionDropDown;
    private StepNavigator hostCallback;
    private TextView principalHint;

    /**
     * Builds the countdown button and appends it inside the SMS code field. If the layout has no
     * such field it returns early, leaving smsCodeButton null.
     */
    private void initSmsButton() {
        if (smsCodeInput == null) {
            return;
        }
        smsCodeButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        smsCodeButton.setLayoutParams(lp);
        smsCodeButton.setTextSize(14);
        smsCodeButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), ColorRes2.countdownBackground));
        smsCodeButton.setText(getString(StringRes2.getSmsCode));
        smsCodeButton.setNeedThemeColor(true);
        smsCodeButton.setTextEnableColor(android.support.v4.content.ContextCompat.getColorStateList(getContext(), ColorRes2.countdownTextColor));
        smsCodeButton.setOnClickListener(v -> CustomerBindPhoneFragment.this.onSmsButtonClicked(v));
        // When a countdown ends, the button is enabled again so the user can ask for another code.
        smsCodeButton.setCompletionListener(() -> CustomerBindPhoneFragment.this.restartCountdown());
        smsCodeInput.addSuffixView(smsCodeButton);
    }

    /**
     * throttleFirst keeps only the first click in each one-second window, so a double tap sends
     * one request. The StateBinder calls link the SMS button to the phone field and the submit
     * button to both fields.
     */
    private void bindListeners() {
        RxView.clicks(changePhoneLink).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> CustomerBindPhoneFragment.this.onLinkClicked(v));
        RxView.clicks(submitButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> CustomerBindPhoneFragment.this.onSubmitClicked(v));
        new StateBinder().bind(newPhoneInput.getEditText()).bindView(smsCodeButton);
        new StateBinder().bind(newPhoneInput.getEditText()).bind(smsCodeInput.getEditText()).bindView(submitButton);
    }

    private void initViews(View view) {


        newPhoneInput = (CustomerFormEditText) view.findViewById(ViewIds.newPhoneInput);
        smsCodeInput = (CustomerFormEditText) view.findViewById(ViewIds.smsCodeInput);
        principalHint = (TextView) view.findViewById(ViewIds.principalHint);
        changePhoneLink = (TextView) view.findViewById(ViewIds.changePhoneLink);
        submitButton = (TextView) view.findViewById(ViewIds.submitButton);
        // The hint runs first; the region prefix and SMS suffix both need the inputs found above.
        updateHintVisibility();
        initRegionDropDown();
        initSmsButton();
    }

    private void onSmsButtonClicked(View v) {
        // Spaces are stripped before the empty check, e.g. "138 0000 0000" becomes "13800000000",
        // and a field holding only spaces counts as empty.
        phoneNumber = newPhoneInput.getText().replace(" ", "");
        if (TextUtils.isEmpty(phoneNumber)) {
            showToastRes(StringRes2.phoneEmpty);
            return;
        }
        presenter.requestSmsCode(FindAccountViewModelHelper.getAccountId(getFragmentActivity()), FindAccountViewModelHelper.getFindCategory(getFragmentActivity()), interCode, phoneNumber);
    }

    private void restartCountdown() {
        smsCodeButton.resetEnabled();
    }

    private void onLinkClicked(Void v) {
        if (hostCallback != null ) {
            hostCallback.goBack();
        }
    }

    private void onSubmitClicked(Void v) {
        String code = smsCodeInput.getText();
        phoneNumber = newPhoneInput.getText().replace(" ", "");
        // If either field is empty, one toast is shown and nothing is sent.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(getContext(), getString(com.meituan.epassport.manage.StringRes2.inputIncomplete));
            return;
        }
        // resetPassword is true only for the FORGET_PASSWORD work type; forceBind starts at 0 and
        // the force-bind dialog may later send 1.
        presenter.submitBindPhone(FindAccountViewModelHelper.getAccountId(getFragmentActivity()),
                FindAccountViewModelHelper.getFindCategory(getFragmentActivity()),
                interCode, phoneNumber, code, FindAccountViewModelHelper.getWorkType(getFragmentActivity()) == CustomerMode.FORGET_PASSWORD, 0);
    }

    /**
     * Both success dialogs can't be cancelled, so confirming is the only way out, and it finishes
     * the host activity.
     */
    private void onFirstDialogConfirmed(ConfirmDialog dialog) {
        dialog.dismiss();
        getActivity().finish();
    }

    private void onSecondDialogConfirmed(ConfirmDialog dialog) {
        dialog.dismiss();
        getActivity().finish();
    }

    private void onRegionSelected(Object item) {
        // Items of any other type are ignored, leaving interCode unchanged.
        if (item instanceof CountryCodeItem) {
            CountryCodeItem ci = (CountryCodeItem) item;
            regionDropDown.setText(ci.getDisplayName());
            interCode = ci.getCode();
        }
    }

    private void initRegionDropDown() {
        if (newPhoneInput == null) {
            return;
        }
        // Default before any selection, so a request sent without touching the dropdown uses 86.
        interCode = 86;
        regionDropDown = DropDownHelper.createDropDown(getActivity(), CountryOptions.countryOptions, getString(com.meituan.epassport.manage.StringRes2.regionTitle),
                item -> CustomerBindPhoneFragment.this.onRegionSelected(item));
        // If no dropdown is returned, the field gets no prefix and interCode stays 86.
        if (regionDropDown != null) {
            newPhoneInput.addPrefixView(regionDropDown);
        }
    }

    private void updateHintVisibility(){
        // Check type 1 selects the principal hint text and shows principalHint; any other value
        // hides it.
        if(FindAccountViewModelHelper.getCheckType(getFragmentActivity())==1){
            newPhoneInput.setContentViewHint("请输入负责人新手机号码");
            principalHint.setVisibility(View.VISIBLE);
        }else {
            newPhoneInput.setContentViewHint("请输入新手机号码");
            principalHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindError(Throwable e) {
        // Only a ServerException gets feedback: a toast with the server message and a tracking
        // event with its code. Other errors show nothing.
        if (e instanceof ServerException) {
            ToastUtils.show(getContext(), ((ServerException) e).getErrorMessage());
            CustomerTrackUtils.trackEventWithResult(getFragmentActivity(),"42252055", "c_merchant_o9w6arld", "b_merchant_qilkh5tr_mc", ((ServerException) e).code);
        }
    }

    @Override
    public void onBindSuccess() {
        // The host moves to its next step before the dialog appears.
        if (hostCallback != null){
            hostCallback.goNext();
        }
        // The agent-mobile category gets a dialog with fixed text. Any other category gets one
        // listing the login name and the phoneNumber field, e.g. "13800000000".
        if (FindAccountViewModelHelper.getFindCategory(getFragmentActivity()).equals("COMPANY_AGENT_MOBILE")) {
            ConfirmDialog.create(getFragmentActivity())
                    .setIcon(DrawableRes2.agentBindSuccessIcon)
                    .setTitleRes(StringRes2.agentBindSuccessTitle)
                    .setMessageRes(StringRes2.agentBindSuccessMessage)
                    .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                    .setCancelable2(false)
                    .setButton(StringRes2.confirm, dialog -> CustomerBindPhoneFragment.this.onFirstDialogConfirmed(dialog))
                    .show();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("账号名：").append(FindAccountViewModelHelper.getLogin(getFragmentActivity())).append("\n")
                    .append("手机号码：").append(phoneNumber);
            ConfirmDialog.create(getFragmentActivity())
                    .setIcon(DrawableRes2.bindSuccessIcon)
                    .setTitleRes(StringRes2.bindSuccessTitle)
                    .setMessage(builder)
                    .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                    .setCancelable2(false)
                    .setButton(StringRes2.confirm, dialog -> CustomerBindPhoneFragment.this.onSecondDialogConfirmed(dialog))
                    .show();
        }
        // Success is tracked with result 0; onBindError sends the server code instead.
        CustomerTrackUtils.trackEventWithResult(getFragmentActivity(),"42252055", "c_merchant_o9w6arld", "b_merchant_qilkh5tr_mc", 0);

    }

    @Override
    public void onSmsError(Throwable e) {
        if (e instanceof ServerException) {
            ToastUtils.show(getContext(), ((ServerException) e).getErrorMessage());
        }
    }

    @Override
    public void onSmsSent() {
        // getContext returns null once the fragment is detached, and then the toast is skipped.
        if (getContext() != null) {
            ToastUtils.show(getContext(), getString(com.meituan.epassport.manage.StringRes2.smsCodeSent));
        }
        if(smsCodeButton!=null) {
            // The countdown starts only after the server confirms the code was sent, so a failed
            // request leaves the button ready.
            smsCodeButton.startCountdown();
        }
    }

    @Override
    public android.support.v4.app.FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void showForceBindDialog(Map<String, Object> params, String message) {
        // The server message reaches the dialog through its arguments under "content".
        BindPhoneConflictDialog dialog = new BindPhoneConflictDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", message);
        dialog.setArguments(bundle);
        dialog.setListener(new BindPhoneConflictDialog.ConflictDialogListener() {
            @Override
            public void onConfirm() {
                // Changes the same map the rejected submit used, so every other field is sent
                // again unchanged and only forceBind becomes "1".
                params.put("forceBind", String.valueOf(1));
                presenter.submitNewPhone(params);
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
                // activity state is saved.
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void hideLoading() {
        // Both loading callbacks map onto ProgressFragment's showLoading(boolean).
        showLoading(false);
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // StepNavigator.
        hostCallback = (StepNavigator) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment instance, before any view exists; onDestroy clears its requests.
        presenter = new BindPhonePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.meituan.epassport.manage.LayoutIds.bindPhoneFragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so no callback reaches this fragment afterwards, then closes
        // any open region popup.
        presenter.onDestroy();
        if (regionDropDown != null) {
            regionDropDown.dismissPopup();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        CustomerTrackUtils.trackView(getFragmentActivity(),"42252055", "c_merchant_o9w6arld");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: bindListeners uses the views and SMS button that initViews creates.
        initViews(view);
        bindListeners();

    }
}
