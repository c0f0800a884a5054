/*
 * Drives a two-step screen for rebinding an account email. In the first step the user verifies the
 * current address, which is shown read-only from the launching intent. In the second step the user
 * enters a new address and the code sent to it. onCreate must create the presenter before
 * onCreateView builds the views, because every Rx subscription made while wiring the views is
 * added to the presenter's subscription set. The stepIndex field is the shared state: it chooses
 * which pair of inputs enables the next button and what a next click submits, and it advances only
 * when the presenter reports the old code as verified. The BindEmailView callbacks start
 * countdowns, report errors after plugin callbacks get the first chance, and finish the activity
 * on success.
 */
package com.meituan.epassport.manage.bindemail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.AccountNameValidator;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.utils.ViewUtils;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.manage.ColorRes2;
import com.meituan.epassport.manage.ConfirmDialog;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StepView;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.plugins.PluginCallbacks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as the view half of the bind-email flow; BindEmailPresenterImpl receives this fragment and
 * reports results back through the overridden BindEmailView methods below.
 */
public class BindEmailFragment2 extends ProgressFragment implements BindEmailView {

    private SimpleActionBar actionBar;
    private EPassportFormEditText emailField;
    private EPassportFormEditText codeField;
    private EPassportFormEditText newEmailField;
    private EPassportFormEditText newCodeField;
    private StepView stepView;
    private Button nextButton;
    private ViewFlipper viewFlipper;
    private CountdownButton getCodeButton;
    private CountdownButton newGetCodeButton;
    /**
     * Holds 0 for the old-email step and 1 for the new-email step; only goToNextStep changes it,
     * and onNextClicked does nothing for any other value.
     */
    private int stepIndex = 0;
    /**
     * Assigned in onCreate and used by initViews, so it is non-null by the time any view wiring
     * runs.
     */
    private BindEmailPresenterImpl presenter;

    /**
     * Takes no arguments; the fragment reads its inputs later from the host activity's intent
     * extras "email_num" and "mask_login".
     */
    public static BindEmailFragment2 newInstance() {
        return new BindEmailFragment2();
    }

    private void initViews(View v) {
        emailField = (EPassportFormEditText) v.findViewById(ViewIds.old_email);
        // The old address cannot be focused for editing, but it still emits text changes, so it
        // still feeds the combineLatest check for step 0.
        emailField.getEditText().setFocusable(false);
        emailField.setLabelViewText(I18nUtils.getText("ep_sdk_mailbox", ResourceUtils.getString(StringRes2.ep_sdk_mailbox)));
        codeField = (EPassportFormEditText) v.findViewById(ViewIds.old_email_code);
        codeField.setLabelViewText(I18nUtils.getText("ep_sdk_verification_code", ResourceUtils.getString(StringRes2.ep_sdk_verification_code)));
        codeField.setContentViewHint(I18nUtils.getText("ep_sdk_enter_email_verification_code", ResourceUtils.getString(StringRes2.ep_sdk_enter_email_verification_code)));

        actionBar = (SimpleActionBar) v.findViewById(ViewIds.action_bar);
        actionBar.setTitle(I18nUtils.getText("ep_sdk_bind_email", ResourceUtils.getString(StringRes2.ep_sdk_bind_email)));

        newEmailField = (EPassportFormEditText) v.findViewById(ViewIds.new_email);
        newEmailField.setLabelViewText(I18nUtils.getText("ep_sdk_mailbox", ResourceUtils.getString(StringRes2.ep_sdk_mailbox)));
        newEmailField.setContentViewHint(I18nUtils.getText("ep_sdk_enter_email_address", ResourceUtils.getString(StringRes2.ep_sdk_enter_email_address)));
        newCodeField = (EPassportFormEditText) v.findViewById(ViewIds.new_email_code);
        newCodeField.setLabelViewText(I18nUtils.getText("ep_sdk_verification_code", ResourceUtils.getString(StringRes2.ep_sdk_verification_code)));
        newCodeField.setContentViewHint(I18nUtils.getText("ep_sdk_enter_email_verification_code", ResourceUtils.getString(StringRes2.ep_sdk_enter_email_verification_code)));

        nextButton = (Button) v.findViewById(ViewIds.next_button);
        nextButton.setText(I18nUtils.getText("ep_sdk_next_step", ResourceUtils.getString(StringRes2.ep_sdk_next_step)));
        nextButton.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackground());

        stepView = (StepView) v.findViewById(ViewIds.step_view);
        // Fixes the step indicator at two labelled steps; getStepText returns null for any index
        // at or beyond the two labels.
        stepView.setAdapter(new StepView.StepAdapter() {
            String[] steps = new String[]{ I18nUtils.getText("ep_sdk_verify_the_original_email_address", ResourceUtils.getString(StringRes2.ep_sdk_verify_the_original_email_address)), I18nUtils.getText("ep_sdk_bind_a_new_email_address", ResourceUtils.getString(StringRes2.ep_sdk_bind_a_new_email_address)) };

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public String getStepText(int index) {
                if (index < steps.length) {
                    return steps[index];
                }
                return null;
            }
        });
        // On a freshly created fragment stepIndex is 0, so the indicator starts on the
        // verify-old-address step.
        stepView.setStepPosition(stepIndex);
        viewFlipper = (ViewFlipper) v.findViewById(ViewIds.view_flipper);

        emailField.setText(getEmailFromIntent());
        // Both countdown buttons must exist before bindInputListeners runs, because subscribing to
        // textChanges emits the current text at once, and onNewEmailChanged then calls into
        // newGetCodeButton.
        setupGetCodeButton();
        setupNewGetCodeButton();
        bindInputListeners();
    }

    /**
     * Builds the 110dp code button for the new address and attaches it as the start view of
     * newCodeField. Clicks are throttled to one per second and validate the address before
     * anything is sent. The countdown starts only when the presenter later calls resetCountdown.
     */
    private void setupNewGetCodeButton() {
        if (newCodeField == null) {
            // Leaves newGetCodeButton null in this case, which resetCountdown checks for.
            return;
        }
        newGetCodeButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.dp2px(getContext(), 110.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        newGetCodeButton.setLayoutParams(lp);
        newGetCodeButton.setTextColor(ThemeConfig.INSTANCE.getThemeColor());
        newGetCodeButton.setTextSize(14f);
        newGetCodeButton.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes2.countdown_button_bg));
        newGetCodeButton.setText(I18nUtils.getText("ep_sdk_get_verification_code", ResourceUtils.getString(StringRes2.ep_sdk_get_verification_code)));
        newGetCodeButton.setNeedThemeColor(true);
        presenter.getSubscriptions().add(RxView
                .clicks(newGetCodeButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(v -> onNewGetCodeClicked(v)));
        // When the countdown ends, the button is made clickable again so the user can request
        // another code.
        newGetCodeButton.setCompletionListener(() -> onNewCountdownComplete());
        newCodeField.addStartView(newGetCodeButton);
    }

    /**
     * Mirrors setupNewGetCodeButton for the old address, with no format check because the address
     * comes from the intent; here the presenter starts the countdown through
     * onOldEmailSendSuccess.
     */
    private void setupGetCodeButton() {
        if (codeField == null) {
            return;
        }
        getCodeButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.dp2px(getContext(), 110.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        getCodeButton.setLayoutParams(lp);
        getCodeButton.setTextColor(ThemeConfig.INSTANCE.getThemeColor());
        getCodeButton.setTextSize(14f);
        getCodeButton.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes2.countdown_button_bg));
        getCodeButton.setText(I18nUtils.getText("ep_sdk_get_verification_code", ResourceUtils.getString(StringRes2.ep_sdk_get_verification_code)));
        getCodeButton.setNeedThemeColor(true);
        presenter.getSubscriptions().add(RxView
                .clicks(getCodeButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(v -> onGetCodeClicked(v)));
        getCodeButton.setCompletionListener(() -> onCountdownComplete());
        codeField.addStartView(getCodeButton);
    }

    /**
     * Inputs are trimmed before submission, whereas checkInputsValid receives the raw untrimmed
     * text.
     */
    private String getNewCode() {
        return newCodeField.getText().trim();
    }

    private String getNewEmail() {
        return newEmailField.getText().trim();
    }

    private String getCode() {
        return codeField.getText().trim();
    }

    private String getEmailFromIntent() {
        // Reads the address that the launching activity passed as the "email_num" extra.
        return getFragmentActivity().getIntent().getStringExtra("email_num");
    }

    /**
     * Pre-increments stepIndex, so step 0 becomes 1 before the indicator moves. The button stays
     * disabled until combineLatest emits again, which happens only on the next text change in any
     * of the four fields.
     */
    private void goToNextStep() {
        stepView.setStepPosition(++stepIndex);
        viewFlipper.showNext();
        nextButton.setText(I18nUtils.getText("ep_sdk_complete", ResourceUtils.getString(StringRes2.ep_sdk_complete)));
        nextButton.setEnabled(false);
    }

    private void bindInputListeners() {
        actionBar.setupBackButton();

        // Enables the new-address code button only while the new address field is non-empty; the
        // first emission on subscribe disables it for an empty field.
        presenter.getSubscriptions().add(RxTextView
                .textChanges(newEmailField.getEditText())
                .subscribe(sequence -> onNewEmailChanged(sequence)));

        // The one-second throttle drops repeated taps, so a quick double tap submits a
        // verification only once.
        presenter.getSubscriptions().add(RxView
                .clicks(nextButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> onNextClicked(v)));

        // The next button is enabled only when both inputs of the current step are filled
        presenter.getSubscriptions().add(Observable.combineLatest(
                RxTextView.textChanges(emailField.getEditText()),
                RxTextView.textChanges(codeField.getEditText()),
                RxTextView.textChanges(newEmailField.getEditText()),
                RxTextView.textChanges(newCodeField.getEditText()),
                (oldEmail, oldCode, newEmail, newCode) ->  checkInputsValid(oldEmail, oldCode, newEmail, newCode)
        )
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(enabled -> setNextEnabled(enabled)));
    }

    /**
     * The Void value emitted by RxView clicks carries no data and is ignored; the presenter sends
     * a code to the old address, which it resolves itself.
     */
    private void onGetCodeClicked(Void v) {
        presenter.requestOldEmailCode();
    }

    private void onCountdownComplete() {
        getCodeButton.resetEnabled();
    }

    /**
     * An address that fails the format check produces only the error toast from isEmailValid, and
     * no code request is made.
     */
    private void onNewGetCodeClicked(Void v) {
        String email = getNewEmail();
        if (isEmailValid(email)) {
            presenter.requestEmailCode(email);
        }
    }

    private void onNewCountdownComplete() {
        newGetCodeButton.resetEnabled();
    }

    /**
     * An empty address disables the button; any character, even whitespace, enables it.
     */
    private void onNewEmailChanged(CharSequence sequence) {
        newGetCodeButton.setEnabled(!TextUtils.isEmpty(sequence.toString()));
    }

    /**
     * Submits the current step and reports a click event for it. In step 0 the old code goes to
     * the presenter unchecked, since the button was enabled only when it was non-empty. In step 1
     * the new address is validated first. The tracking report is sent either way: for example, a
     * new address "abc" shows the format toast, skips verifyEmail, and still reports the click
     * with the second label id.
     */
    private void onNextClicked(Void v) {
        Map<String, Object> data;
        String labCid, valLabId;

        if (stepIndex == 0) {
            presenter.verifyOldEmailCode(getCode());
            data = new HashMap<>();
            Map<String, String> custom = new HashMap<>();
            // The masked login from the "mask_login" intent extra is attached as custom tracking
            // data under "accountName", as in onStart.
            custom.put("accountName", getFragmentActivity().getIntent().getStringExtra("mask_login"));
            data.put("custom", custom);
            labCid = "43236121";
            valLabId = "b_merchant_uqc4ep5j_mc";
        } else if (stepIndex == 1) {
            String email = getNewEmail();
            if (isEmailValid(email)) {
                presenter.verifyEmail(email, getNewCode(), 0);
            }

            data = new HashMap<>();
            Map<String, String> custom = new HashMap<>();
            custom.put("accountName", getFragmentActivity().getIntent().getStringExtra("mask_login"));
            data.put("custom", custom);
            labCid = "43236121";
            valLabId = "b_merchant_w7fzk38v_mc";
        } else {
            return;
        }

        // Sends the label id chosen by the branch above together with the custom account data for
        // this page.
        StatTracker.reportClickWithParams(labCid, "c_merchant_ke5umtgw", valLabId, data);

    }

    private Boolean checkInputsValid(CharSequence oldEmail, CharSequence oldCode, CharSequence newEmail, CharSequence newCode) {
        if (stepIndex == 0) {
            return ResourceUtils.allNotEmpty(oldEmail, oldCode);
        } else {
            return ResourceUtils.allNotEmpty(newEmail, newCode);
        }
    }

    private void setNextEnabled(Boolean b) {
        nextButton.setEnabled(b);
    }

    /**
     * Has a side effect: a failing check shows a format toast before returning false, so callers
     * do not show their own message.
     */
    private boolean isEmailValid(String s) {
        if (!AccountNameValidator.isValidEmail(s)) {
            showToast(I18nUtils.getText("ep_sdk_the_email_number_format_is_incorrect", ResourceUtils.getString(StringRes2.ep_sdk_the_email_number_format_is_incorrect)));
            return false;
        }
        return true;
    }

    /**
     * Closing the dialog also ends the host activity, which leaves the whole flow.
     */
    private void onDialogConfirm(ConfirmDialog dialog) {
        dialog.dismiss();
        getActivity().finish();
    }

    /**
     * Does nothing if the activity is no longer valid. The plugin action callback may consume the
     * error; otherwise only a ServerException is shown as a toast, and any other throwable is
     * dropped silently.
     */
    @Override
    public void showVerifyOldError(Throwable throwable) {
        if(!ActivityUtils.isActivityInvalid(getActivity())){
            if(PluginCallbacks.getActionCallback().onFailure(getFragmentActivity(), throwable)){
                return;
            }
            if(throwable instanceof ServerException){
                showToast(((ServerException) throwable).getErrorMessage());
            }
        }
    }

    /**
     * Verifying the old code is the only path that moves the flow to the new-address step.
     */
    @Override
    public void onVerifyOldSuccess() {
        ToastUtils.show(getFragmentActivity(), I18nUtils.getText("ep_sdk_email_verification_successful", ResourceUtils.getString(StringRes2.ep_sdk_email_verification_successful)));
        goToNextStep();
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void hideLoading() {
        showLoading(true);
    }

    /**
     * Starts the old-address countdown only after the presenter confirms the code was sent, so a
     * failed send leaves the button clickable.
     */
    @Override
    public void onOldEmailSendSuccess() {
        if (getCodeButton != null) {
            getCodeButton.startCountdown();
        }
    }

    /**
     * Starts the countdown on the new-address button; it is the second-step counterpart of
     * onOldEmailSendSuccess.
     */
    @Override
    public void resetCountdown() {
        if (newGetCodeButton != null) {
            newGetCodeButton.startCountdown();
        }
    }

    /**
     * Tells the user that the change request was submitted rather than applied. The throwable is
     * not read. The message comes from I18nUtils with the inline text as its fallback, and the
     * single button finishes the activity through onDialogConfirm.
     */
    @Override
    public void showChangeRequestDialog(Throwable throwable) {
        ConfirmDialog.create(getFragmentActivity())
                .setTitleText(I18nUtils.getText("ep_sdk_bind_failed", ResourceUtils.getString(StringRes2.ep_sdk_bind_failed)))
                .setMessageText(I18nUtils.getText("ep_sdk_change_request_submitted",
                        "\u60a8\u7684\u53d8\u66f4\u7533\u8bf7\u5df2\u63d0\u4ea4\uff0c\u6211\u4eec\u5df2\u5c06\u76f8\u5173\u4fe1\u606f\u53d1\u9001\u81f3\u5546\u5bb6\u6cd5\u4eba\u3001\u7b7e\u7ea6\u4eba\u9884\u7559\u624b\u673a\u8fdb\u884c\u8ba4\u8bc1\uff0c\u5f85\u5176\u5b8c\u6210\u786e\u8ba4\u540e\u5373\u53ef\u5b8c\u6210\u53d8\u66f4\u6d41\u7a0b\uff0c\u8bf7\u8010\u5fc3\u7b49\u5019\uff01")
                        )
                .setButtonText(I18nUtils.getText("ep_sdk_i_know", ResourceUtils.getString(StringRes2.ep_sdk_i_know)), confirmDialog -> onDialogConfirm(confirmDialog))
                .show();
    }

    /**
     * Follows the same guard order as the other error handlers, but gives the login callback's
     * onError the first chance at the error.
     */
    @Override
    public void showBindError(Throwable throwable) {
        if (ActivityUtils.isActivityInvalid(getActivity())) return;
        if(PluginCallbacks.getLoginCallback().onError(getFragmentActivity(), throwable)){
            return;
        }

        if (throwable instanceof ServerException){
            showToast(((ServerException)throwable).getErrorMessage());
        }


    }

    /**
     * Reports a failed send of the old-address code; the login callback's onFailure may consume it
     * before the ServerException toast.
     */
    @Override
    public void showSendOldEmailError(Throwable throwable) {
        if(!ActivityUtils.isActivityInvalid(getActivity())){
            if(PluginCallbacks.getLoginCallback().onFailure(getFragmentActivity(), throwable)){
                return;
            }
            if(throwable instanceof ServerException){
                showToast(((ServerException) throwable).getErrorMessage());
            }
        }
    }

    /**
     * Reports a failed send of the new-address code; here the login callback's onFailed decides
     * whether the default toast is skipped.
     */
    @Override
    public void showSendEmailError(Throwable throwable) {
        if(!ActivityUtils.isActivityInvalid(getActivity())){
            if(PluginCallbacks.getLoginCallback().onFailed(getFragmentActivity(), throwable)){
                return;
            }
            if(throwable instanceof ServerException){
                showToast(((ServerException) throwable).getErrorMessage());
            }
        }
    }

    /**
     * If the activity is still valid, the login callback may take the result string itself.
     * Otherwise the fragment shows a success toast and closes the activity.
     */
    @Override
    public void onBindSuccess(String s) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        if (PluginCallbacks.getLoginCallback().onStringResult(getFragmentActivity(), s)) {
            return;
        }
        ToastUtils.show(getFragmentActivity(), I18nUtils.getText("ep_sdk_bind_success", ResourceUtils.getString(StringRes2.ep_sdk_bind_success)));
        getFragmentActivity().finish();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than in onCreateView, so the presenter exists before initViews
        // registers subscriptions in it.
        presenter = new BindEmailPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false for attachToRoot, so the fragment machinery adds the inflated view to the
        // container itself.
        View v = inflater.inflate(LayoutIds.fragment_bind_email, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All subscriptions created in this fragment were added to the presenter's set, so the
        // presenter's onDestroy is their single teardown point.
        presenter.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every onStart, so returning to this screen reports a page start again with the
        // same masked account name.
        Map<String, Object> map = new HashMap<>();

        // custom 数据
        Map<String,String> customMapLogin = new HashMap<>();
        customMapLogin.put("accountName", getFragmentActivity().getIntent().getStringExtra("mask_login"));

        map.put("custom",customMapLogin);

        StatTracker.reportPageStartWithParams("43236121", "c_merchant_ke5umtgw",  map);

    }

    /**
     * Passes the message to ConfirmBindDialog through its arguments bundle. Confirming does
     * nothing. Cancelling adds "forcebind" = "1" to the caller's own param map and posts that same
     * map to the presenter again.
     */
    @Override
    public void showConfirmDialog(final Map<String, String> param, String content){
        ConfirmBindDialog dialog = new ConfirmBindDialog();
        Bundle arg = new Bundle();
        arg.putString("content",content);
        dialog.setArguments(arg);
        dialog.setListener(new ConfirmBindDialog.Listener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel(){
                // Writes into the map the presenter supplied, so the presenter sees the added key
                // in its own reference too.
                param.put("forcebind", String.valueOf(1));
                presenter.postVerifyEmail(param);
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }
}
