/*
 * Drives a two-step phone rebinding screen: the user first confirms the current number with an SMS
 * code, then enters and verifies a new number. The fragment is the view for a BindPhonePresenter
 * created in onCreate, and every Rx subscription made while building the views is added to that
 * presenter's subscription set, which presenter.onDestroy receives when the fragment is destroyed.
 * The step field picks which pair of inputs enables the next button and which presenter call a
 * click makes; a successful old-number check moves step to 1 and flips to the second page.
 * Account-lookup callbacks are handed to a CustomerByAccountController, while SMS and bind
 * callbacks start countdowns, show toasts or finish the activity, first letting the plugin event
 * callback handle errors.
 */
package com.meituan.epassport.manage.bindphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.constants.CountryCodes;
import com.meituan.epassport.base.constants.CountryOptions;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.DropDownHelper;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.AccountNameValidator;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.utils.ViewUtils;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.CountryCodeItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.manage.ColorRes2;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StepView;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.ConfirmDialog;
import com.meituan.epassport.manage.customer.find.byaccount.CustomerByAccountController;
import com.meituan.epassport.manage.customer.find.byaccount.CustomerByAccountView;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.CustomerMode;
import com.meituan.epassport.manage.plugins.PluginCallbacks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class BindPhoneFragment2 extends ProgressFragment implements BindPhoneView {

    /**
     * Created in onCreate; initViews, run later from onCreateView, adds its subscriptions to this
     * presenter, so it must exist before the view is built.
     */
    private BindPhonePresenter presenter;
    private StepView stepView;
    private EPassportFormEditText currentPhoneInput;
    private EPassportFormEditText verificationCodeInput;
    private SimpleActionBar actionBar;
    private EPassportFormEditText newPhoneInput;
    private EPassportFormEditText newVerificationCodeInput;
    private Button nextButton;
    private CountdownButton getCodeButton;
    private CountdownButton newGetCodeButton;
    private EPassportDropDown countryDropDown;
    /**
     * Country code for new-number SMS and verification: set to 86 in initCountryDropDown and
     * replaced by the code of a chosen CountryCodeItem; stays 0 if newPhoneInput was not found.
     */
    private int countryCode;
    private ViewFlipper viewFlipper;
    /**
     * 0 while the old number is checked, 1 after goToNextStep; no other code here changes it.
     */
    private int step = 0;
    /**
     * Receives the account-lookup and verification callbacks this fragment forwards unchanged.
     */
    private CustomerByAccountView byAccountPresenter;
    /**
     * Filled from the SDK account in onCreateView and used only as the accountId in tracking
     * payloads.
     */
    private int bizAcctId;

    // 第一步校验原手机号的输入，第二步校验新手机号的输入
    private Boolean isNextEnabled(CharSequence oldPhone, CharSequence oldVerifyCode,
            CharSequence newPhone, CharSequence newVerifyCode) {
        if (step == 0) {
            return ResourceUtils.allNotEmpty(oldPhone, oldVerifyCode);
        }
        // At step 1 the old-number fields are ignored, so with a new phone typed but an empty new
        // code this returns false.
        return ResourceUtils.allNotEmpty(newPhone, newVerifyCode);
    }

    private void setNextEnabled(Boolean b) {
        nextButton.setEnabled(b);
    }

    /**
     * Confirm action of the change-request dialog: closes the dialog, then ends the hosting
     * activity.
     */
    private void dismissAndFinish(final ConfirmDialog confirmDialog) {
        confirmDialog.dismiss();
        getActivity().finish();
    }

    private void initCountryDropDown() {
        if (newPhoneInput == null) {
            return;
        }
        // Default before any selection; only a selected CountryCodeItem overwrites it, other
        // option types are ignored.
        countryCode = 86;
        countryDropDown = DropDownHelper.createDropDown(getActivity(),
                CountryOptions.countryOptions, getString(StringRes2.epassport_choose_country_title),
                o -> {
                    if (o instanceof CountryCodeItem) {
                        final CountryCodeItem item = (CountryCodeItem) o;
                        countryDropDown.setText(item.getName());
                        countryCode = item.getCode();
                    }
                });
        // The helper's result is null-checked, so without a drop-down no end view is added and
        // countryCode keeps 86.
        if (countryDropDown != null) {
            newPhoneInput.addEndView(countryDropDown);
        }
    }

    private void initGetCodeButton() {
        if (verificationCodeInput == null) {
            return;
        }
        // Builds the old-number code button at a fixed 110dp width and attaches it to the start of
        // the verification input; needs presenter for the click subscription.
        getCodeButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dp2px(getContext(), 110), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        getCodeButton.setLayoutParams(layoutParams);
        getCodeButton.setTextColor(ThemeConfig.INSTANCE.getThemeColor());
        getCodeButton.setTextSize(14.0F);
        getCodeButton.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes2.epassport_button_background));
        getCodeButton.setText(I18nUtils.getText("ep_sdk_get_verification_code", ResourceUtils.getString(StringRes2.epassport_get_code)));
        getCodeButton.setNeedThemeColor(true);
        // throttleFirst keeps one tap per second: taps at 0.0s and 0.4s send one request, a tap at
        // 1.2s sends another.
        presenter.getSubscriptions().add(RxView.clicks(getCodeButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(aVoid -> onGetCodeClicked(aVoid)));

        // When the countdown ends, resetEnabled is called so another code can be requested.
        getCodeButton.setCompletionListener(() -> resetCountdown());
        verificationCodeInput.addStartView(getCodeButton);
    }

    private void initNewGetCodeButton() {
        if (newVerificationCodeInput == null) {
            return;
        }

        // Same construction as the old-number button; its enabled state is also driven by
        // onNewPhoneTextChanged as the new number is typed.
        newGetCodeButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dp2px(getContext(), 110), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        newGetCodeButton.setLayoutParams(layoutParams);
        newGetCodeButton.setTextColor(ThemeConfig.INSTANCE.getThemeColor());
        newGetCodeButton.setTextSize(14.0F);
        newGetCodeButton.setBackgroundColor(
                ContextCompat.getColor(getContext(), ColorRes2.epassport_button_background));
        newGetCodeButton.setText(I18nUtils.getText("ep_sdk_get_verification_code", ResourceUtils.getString(StringRes2.epassport_get_code)));
        newGetCodeButton.setNeedThemeColor(true);
        presenter.getSubscriptions().add(RxView.clicks(newGetCodeButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(aVoid -> onNewGetCodeClicked(aVoid)));

        newGetCodeButton.setCompletionListener(() -> resetNewCountdown());
        newVerificationCodeInput.addStartView(newGetCodeButton);
    }

    private void initViews(View view) {
        currentPhoneInput = (EPassportFormEditText) view.findViewById(ViewIds.epassportCurrentMobileInputView);
        // The current number is display-only, filled below from the Intent extras rather than
        // typed.
        currentPhoneInput.getEditText().setFocusable(false);
        currentPhoneInput.setLabelViewText(I18nUtils.getText("ep_sdk_phone_number", "手机号"));
        verificationCodeInput = (EPassportFormEditText) view.findViewById(ViewIds.epassportVerificationCodeInputView);
        verificationCodeInput.setLabelViewText(I18nUtils.getText("ep_sdk_verification_code", "验证码"));
        verificationCodeInput.setContentViewHint(I18nUtils.getText("ep_sdk_input_sms_verification_code", "输入短信验证码"));
        actionBar = (SimpleActionBar) view.findViewById(ViewIds.epassportActionBar);
        actionBar.setTitle(I18nUtils.getText("ep_sdk_bind_phone_number", ResourceUtils.getString(StringRes2.epassport_bind_phone_title)));
        newPhoneInput = (EPassportFormEditText) view.findViewById(ViewIds.epassportNewMobileInputView);
        newPhoneInput.setLabelViewText(I18nUtils.getText("ep_sdk_phone_number", "手机号"));
        newPhoneInput.setContentViewHint(I18nUtils.getText("ep_sdk_input_phone_number", "输入手机号"));
        newVerificationCodeInput = (EPassportFormEditText) view.findViewById(ViewIds.epassportNewMobileCodeInputView);
        newVerificationCodeInput.setLabelViewText(I18nUtils.getText("ep_sdk_verification_code", "验证码"));
        newVerificationCodeInput.setContentViewHint(I18nUtils.getText("ep_sdk_input_sms_verification_code", "输入短信验证码"));
        nextButton = (Button) view.findViewById(ViewIds.epassportNextButton);
        nextButton.setText(I18nUtils.getText("ep_sdk_next_step", ResourceUtils.getString(StringRes2.epassport_next_step)));
        nextButton.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackgroundRes());
        stepView = (StepView) view.findViewById(ViewIds.epassportStepView);
        // Fixed two steps; getStepText returns null for any index past the two labels.
        stepView.setAdapter(new StepView.StepAdapter() {

            String[] stepTexts = {
                    I18nUtils.getText("ep_sdk_verify_original_phone_number", ResourceUtils.getString(StringRes2.epassport_verify_old_number)),
                    I18nUtils.getText("ep_sdk_bind_new_phone_number", ResourceUtils.getString(StringRes2.epassport_bind_new_number))
            };
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public String getStepText(int index) {
                return index < stepTexts.length ? stepTexts[index] : null;
            }
        });

        // A fresh fragment starts at step 0, the old-number page.
        stepView.setStepPosition(step);
        viewFlipper = (ViewFlipper) view.findViewById(ViewIds.epassportViewFlipper);

        int interCode = getInterCode();
        String phoneNum = getPhoneNumber();
        // With inter_code 86 and phone_num "12345" this shows "+86 12345"; a missing phone_num
        // extra yields "+86 null".
        currentPhoneInput.setText("+" + interCode + " " + phoneNum);

        // Order matters: bindRxEvents subscribes to textChanges, which emit the current text at
        // once and call onNewPhoneTextChanged, so newGetCodeButton must already exist.
        initGetCodeButton();
        initNewGetCodeButton();
        initCountryDropDown();
        bindRxEvents();
        TextView disabledPhoneView = (TextView)view.findViewById(ViewIds.epassport_phone_disabled);
        // The disabled-phone entry is shown only when the theme config enables it.
        disabledPhoneView.setVisibility(ThemeConfig.INSTANCE.showPhoneDisabledEntry() ? View.VISIBLE : View.GONE);
        disabledPhoneView.setText(I18nUtils.getText("ep_sdk_phone_number_disabled_v2", ResourceUtils.getString(StringRes2.epassport_phone_number_disabled_v2)));
        disabledPhoneView.setOnClickListener(v -> onDisabledPhoneClicked(v));

    }

    /**
     * 从页面 Intent 中获取国际区号
     *
     * @return 国际区号
     */
    private int getInterCode() {
        // Read on every call rather than cached; falls back to CountryCodes.getCurrentCountryCode
        // when the extra is absent.
        Intent intent = getFragmentActivity().getIntent();
        final int interCode = intent.getIntExtra("inter_code",
                CountryCodes.getCurrentCountryCode());
        return interCode;
    }

    /**
     * 从页面 Intent 中获取原手机号
     *
     * @return 手机号
     */
    private String getPhoneNumber() {
        Intent intent = getFragmentActivity().getIntent();
        // getStringExtra returns null when the Intent has no phone_num extra.
        final String phoneNum = intent.getStringExtra("phone_num");
        return phoneNum;
    }

    /**
     * 获取输入框内的旧的验证码
     *
     * @return 旧的验证码
     */
    private String getVerificationCode() {
        // Trimmed so surrounding spaces are not sent with the code.
        return verificationCodeInput.getText().trim();
    }

    /**
     * 获取输入框内的新手机号
     *
     * @return 新的手机号
     */
    private String getNewPhoneNumber() {
        return newPhoneInput.getText().trim();
    }

    /**
     * 获取输入框内的新的验证码
     *
     * @return 新的验证码
     */
    private String getNewVerificationCode() {
        return newVerificationCodeInput.getText().trim();
    }

    private void goToNextStep() {
        // Pre-increment moves step from 0 to 1 before the StepView is updated, so it highlights
        // the second step.
        stepView.setStepPosition(++step);
        viewFlipper.showNext();
        nextButton.setText(I18nUtils.getText("ep_sdk_complete", ResourceUtils.getString(StringRes2.epassport_complete)));
        // The button stays disabled until any of the four fields changes again, because
        // combineLatest only re-evaluates isNextEnabled on a new text event.
        nextButton.setEnabled(false);
    }

    private void bindRxEvents() {

        actionBar.setupBackButton();

        // Each edit of the new number re-checks whether the new-number code button may be tapped.
        presenter.getSubscriptions().add(RxTextView.textChanges(newPhoneInput.getEditText())
                .subscribe(text -> onNewPhoneTextChanged(text)));

        // Next clicks are throttled to one per second so a double tap does not submit the same
        // step twice.
        presenter.getSubscriptions().add(RxView.clicks(nextButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> onNextClicked(aVoid)));

        // combineLatest emits only once all four sources have emitted; since textChanges emits the
        // current text on subscribe, the button state is computed immediately and then on every
        // edit, reading step at that moment.
        presenter.getSubscriptions().add(Observable.combineLatest(RxTextView.textChanges(currentPhoneInput.getEditText()),
                RxTextView.textChanges(verificationCodeInput.getEditText()),
                RxTextView.textChanges(newPhoneInput.getEditText()),
                RxTextView.textChanges(newVerificationCodeInput.getEditText()),
                (oldPhone, oldVerifyCode, newPhone, newVerifyCode) ->
                        isNextEnabled(oldPhone, oldVerifyCode, newPhone, newVerifyCode))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> setNextEnabled(b)));
    }

    public static BindPhoneFragment2 newInstance() {
        return new BindPhoneFragment2();
    }

    private void onGetCodeClicked(Void aVoid) {
        // Resends to the number from the Intent extras, not to the displayed text.
        presenter.resendOldMobileSmsCode(getInterCode(), getPhoneNumber());
    }

    private void resetCountdown() {
        getCodeButton.resetEnabled();
    }

    private void onNewGetCodeClicked(Void aVoid) {
        // Uses the drop-down country code and the trimmed new number, e.g. 86 and "12345".
        presenter.requestNewMobileSmsCode(countryCode, getNewPhoneNumber());
    }

    private void resetNewCountdown() {
        newGetCodeButton.resetEnabled();
    }

    private void onNewPhoneTextChanged(CharSequence text) {
        // The button is enabled only while AccountNameValidator accepts the whole text as a phone
        // number.
        newGetCodeButton.setEnabled(AccountNameValidator.isValidPhone(text.toString()));
    }

    private void onNextClicked(Void aVoid) {
        Map<String, Object> data;
        String bidLabel;
        // The presenter call comes first, then a click event is tracked with a label per step; any
        // other step value returns without a request or tracking.
        switch (step) {
            case 0:
                presenter.submitOldMobileVerify(getInterCode(), getPhoneNumber(), getVerificationCode());
                data = new HashMap<>();
                Map<String, Object> custom1 = new HashMap<>();
                custom1.put("accountId", bizAcctId);
                data.put("custom", custom1);
                bidLabel = "b_merchant_b8uf4ep3_mc";
                break;

            case 1:
                presenter.verifyNewMobile(countryCode, getNewPhoneNumber(), getNewVerificationCode(), 0);
                data = new HashMap<>();
                Map<String, Object> custom2 = new HashMap<>();
                custom2.put("accountId", bizAcctId);
                data.put("custom", custom2);
                bidLabel = "b_merchant_wzgjb6dk_mc";
                break;
            default:
                return;
        }
        // The page and bid identifiers are passed as fixed strings, with accountId nested under
        // "custom".
        StatTracker.reportClickWithParams("42229329", "c_merchant_hdslfe9k", bidLabel, data);
    }

    private void onDisabledPhoneClicked(View v) {
        // Starts an account query with a null argument; the resulting callbacks such as
        // onAccountInfoLoaded are forwarded to byAccountPresenter.
        presenter.queryByAccount(null);
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> custom = new HashMap<>();
        custom.put("accountId", bizAcctId);
        data.put("custom", custom);
        StatTracker.reportClickWithParams("42229329", "c_merchant_hdslfe9k", "b_merchant_ldjrloo2_mc", data);
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        // getActivity returns null while the fragment is detached, so the Intent readers above
        // must run while attached.
        return getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created first because the controller is built with it.
        presenter = new BindPhonePresenter(this);
        byAccountPresenter = new CustomerByAccountController(this, presenter, CustomerMode.REBIND, getChildFragmentManager());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater
                .inflate(LayoutIds.epassport_fragment_bind_phone,
                        container, false);
        initViews(view);
        // Read after initViews; onStart runs after onCreateView, so its tracking sees the value.
        bizAcctId = EPassportSdkManager.getAccount().getBizAcctId();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds, including the subscriptions added by this
        // fragment.
        presenter.onDestroy();
    }

    @Override
    public void showLoading() {
        // Maps the view interface onto ProgressFragment's overlay.
        showLoading(true);
    }

    @Override
    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> custom1 = new HashMap<>();
        custom1.put("accountId", bizAcctId);
        data.put("custom", custom1);
        // Reports a page start with the accountId payload each time the fragment starts.
        StatTracker.reportPageStartWithParams("42229329", "c_merchant_hdslfe9k", data);
    }

    @Override
    public void onRequestCodeLoaded(String reqCode) {
        // The account-lookup callbacks from here down to onYodaError are passed to
        // byAccountPresenter without changes.
        byAccountPresenter.onRequestCodeLoaded(reqCode);
    }

    @Override
    public void onYodaSuccess(String reqCode) {
        byAccountPresenter.onYodaSuccess(reqCode);
    }

    @Override
    public void onAccountError(Throwable t) {
        byAccountPresenter.onAccountError(t);
    }

    @Override
    public void onAccountInfoLoaded(CustomerAccountInfo accountInfo) {
        byAccountPresenter.onAccountInfoLoaded(accountInfo);
    }

    @Override
    public void onLoadError(Throwable t) {
        byAccountPresenter.onLoadError(t);
    }

    @Override
    public void onYodaError() {
        byAccountPresenter.onYodaError();
    }

    @Override
    public void showForceBindDialog(final Map<String, String> params, String msg) {
        // Cancel does nothing; confirm adds forcebind=1 to the same params map from the caller and
        // resubmits it through submitNewMobileVerify.
        final BindPhoneConflictDialog dialog = new BindPhoneConflictDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", msg);
        dialog.setArguments(bundle);
        dialog.setListener(new BindPhoneConflictDialog.ConflictDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // 用户确认后以强制绑定方式重新提交
                params.put("forcebind", String.valueOf(1));
                presenter.submitNewMobileVerify(params);
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onSendOldMobileSmsSuccess() {
        // Null-checked because the button is created only when the verification input was found.
        if (getCodeButton != null) {
            getCodeButton.startCountdown();
        }
    }

    @Override
    public void onSendOldMobileSmsFailed(Throwable error) {
        // Callbacks after the activity is gone are dropped; then the plugin hook may claim the
        // error, and only a ServerException produces a toast, other errors show nothing.
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        if (PluginCallbacks.getEventCallback().onError(getFragmentActivity(), error)) {
            return;
        }
        // Only ServerException carries getErrorMessage.
        if (error instanceof ServerException) {
            final String message = ((ServerException) error).getErrorMessage();
            showToast(message);
        }
    }

    @Override
    public void onVerifyOldMobileFailed(Throwable error) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        // This failure goes to the plugin's onTimeout hook; the other failures use onError,
        // onFailure and onCancel, and a true result skips the toast.
        if (PluginCallbacks.getEventCallback().onTimeout(getFragmentActivity(), error)) {
            return;
        }
        if (error instanceof ServerException) {
            final String message = ((ServerException) error).getErrorMessage();
            showToast(message);
        }
    }

    @Override
    public void onVerifyOldMobileSuccess() {
        // Shows success, then flips to the new-number page via goToNextStep.
        ToastUtils.show(getFragmentActivity(), I18nUtils.getText("ep_sdk_phone_number_verification_successful", ResourceUtils.getString(StringRes2.epassport_verification_success)));
        goToNextStep();
    }

    @Override
    public void onVerifyNewMobileFailed(Throwable error) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        if (PluginCallbacks.getEventCallback().onFailure(getFragmentActivity(), error)) {
            return;
        }
        if (error instanceof ServerException) {
            String message = ((ServerException) error).getErrorMessage();
            showToast(message);
        }
    }

    @Override
    public void onBindSuccess(String key, String mTitle) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        // A plugin returning true from onPairResult takes over; otherwise a toast is shown and the
        // activity finishes.
        if (PluginCallbacks.getEventCallback().onPairResult(getFragmentActivity(), key, mTitle)) {
            return;
        }
        ToastUtils.show(getFragmentActivity(), I18nUtils.getText("ep_sdk_bind_success", ResourceUtils.getString(StringRes2.epassport_bind_success)));

        getFragmentActivity().finish();
    }

    @Override
    public void startCountdown() {
        // Starts the new-number countdown only, and only if that button was created.
        if (newGetCodeButton != null) {
            newGetCodeButton.startCountdown();
        }
    }

    @Override
    public void onSendNewMobileSmsFailed(Throwable error) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        if (PluginCallbacks.getEventCallback().onCancel(getFragmentActivity(), error)) {
            return;
        }
        if (error instanceof ServerException) {
            String message = ((ServerException) error).getErrorMessage();
            showToast(message);
        }
    }

    @Override
    public void showChangeRequestSubmittedDialog(Throwable error) {
        // The single button dismisses the dialog and finishes the activity through
        // dismissAndFinish.
        ConfirmDialog.create(getFragmentActivity())
                .setTitleText(I18nUtils.getText("ep_sdk_bind_failed", ResourceUtils.getString(StringRes2.epassport_bind_failed)))
                .setMessageText(I18nUtils.getText("ep_sdk_change_request_submitted",
                        "您的变更申请已提交，我们已将相关信息发送至商家法人、签约人预留手机进行认证，待其完成确认后即可完成变更流程，请耐心等候！"))
                .setButtonText(I18nUtils.getText("ep_sdk_i_know", ResourceUtils.getString(StringRes2.epassport_i_know)),
                        confirmDialog -> dismissAndFinish(confirmDialog))
                .show();
    }
}
