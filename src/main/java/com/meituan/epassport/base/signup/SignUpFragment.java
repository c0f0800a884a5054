/*
 * Drives a phone-number and SMS-code sign-up screen. initViews builds the inputs, a country-code
 * drop-down and a get-code button, then sends taps to SignUpPresenter, which answers through the
 * SignUpView callbacks. interCode is shared state: it starts as the SDK default, changes when a
 * drop-down item is picked, and goes into both the code request and the sign-up request. After a
 * code is sent, CodeCountDownTimer holds the get-code button disabled for 60 seconds. Plugin
 * callbacks get the first chance to handle errors, login redirects and tokens, before the default
 * toasts and dialogs.
 */
package com.meituan.epassport.base.signup;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.ColorRes2;
import com.meituan.epassport.base.DrawableRes2;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.StringRes2;
import com.meituan.epassport.base.constants.CountryOptions;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.plugins.PluginManager;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.ui.PrivacyView;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.CountryCodeItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Both form inputs report edits through onTextChange. The presenter reaches this fragment only
 * through the SignUpView methods, and it delivers them on the main thread.
 */
public class SignUpFragment extends ProgressFragment implements EPassportFormEditText.TextChangeListener, SignUpView {

    /**
     * Counts down 60 seconds in one-second ticks after a code is sent, rewriting the get-code
     * button on each tick. It holds the fragment through a WeakReference, so a pending timer does
     * not keep a destroyed fragment reachable. Each callback returns early once the fragment is
     * gone.
     */
    private static class CodeCountDownTimer extends CountDownTimer {
        private final WeakReference<SignUpFragment> activityRef;

        public CodeCountDownTimer(SignUpFragment sendSignUpSMSFragment) {
            super(60000, 1000);
            activityRef = new WeakReference<>(sendSignUpSMSFragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (activityRef == null) {
                return;
            }
            SignUpFragment sendCodeActivity = activityRef.get();
            if (sendCodeActivity == null) {
                return;
            }

            // Color and disabled state are set again on every tick, so the button stays off for
            // the whole count.
            sendCodeActivity.getCodeButton.setTextColor(android.support.v4.content.ContextCompat.getColor(sendCodeActivity.getContext(), ColorRes2.get_code_countdown_text));
            sendCodeActivity.getCodeButton.setEnabled(false);
            final HashMap<String, Object> params = new HashMap<>();
            params.clear();
            // Whole seconds come from integer division, for example 59400 ms left gives 59.
            params.put("time", millisUntilFinished/1000);
            // The localized template receives the seconds under the "time" key. The formatted
            // string resource is the fallback text.
            sendCodeActivity.getCodeButton.setText(I18nUtils.getFormattedText("ep_sdk_retry_after_seconds_s"
                    , params, String.format(sendCodeActivity.getString(StringRes2.retry_after_seconds), millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            if (activityRef == null) {
                return;
            }
            SignUpFragment sendCodeActivity = activityRef.get();
            if (sendCodeActivity == null) {
                return;
            }
            // Restores the retry label, clears countingDown and re-enables the button with its
            // normal color state list, so another code can be requested.
            sendCodeActivity.getCodeButton.setText(I18nUtils.getText("ep_sdk_retrieve_again", sendCodeActivity.getString(StringRes2.retrieve_again)));
            sendCodeActivity.countingDown = false;
            sendCodeActivity.getCodeButton.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(sendCodeActivity.getContext(), ColorRes2.get_code_text));
            sendCodeActivity.getCodeButton.setEnabled(true);
        }
    }

    private SignUpPresenter presenter;

    private EPassportFormEditText phoneInput;

    private EPassportFormEditText codeInput;

    private PrivacyView privacyView;

    private TextView submitButton;

    private TextView getCodeButton;

    /**
     * Country calling code sent with both requests. It starts as the SDK default and changes only
     * when a drop-down item is picked.
     */
    private int interCode = EPassportSdkManager.getInterCode();

    private CodeCountDownTimer countDownTimer;

    /**
     * True from the moment a code is sent until the timer's onFinish. updateGetCodeButton reads it
     * on every text change.
     */
    private boolean countingDown;

    /**
     * Read by initViews to show or hide the go-to-login link.
     */
    private boolean showLoginHint = true;

    /**
     * Set by newInstance before the view exists and read by initViews. An empty title leaves the
     * layout's own title text, and an empty subtitle hides the subtitle view.
     */
    private String pageTitle;
    private String pageSubtitle;

    /**
     * Requests a code only after validatePhone passes. Spaces are stripped first, so "12 34 56" is
     * sent as "123456".
     */
    private void submitPhoneNumber() {
        if (!validatePhone(this.phoneInput)) {
            return;
        }

        String phoneNumber = phoneInput.getText().replace(" ", "");
        presenter.requestSmsCode(interCode, phoneNumber);
    }

    /**
     * The three values go into fields that initViews reads once onViewCreated runs.
     */
    public static SignUpFragment newInstance(String pageTitle, String pageSubtitle, boolean showLoginHint) {
        final SignUpFragment signUpFragment = new SignUpFragment();
        signUpFragment.setShowLoginHint(showLoginHint);
        signUpFragment.setPageTitle(pageTitle);
        signUpFragment.setPageSubtitle(pageSubtitle);
        return signUpFragment;
    }

    /**
     * Builds the country-code selector that sits at the start of the phone input. It lists
     * CountryOptions.countryOptions, starts with the SDK's current code name and draws a 12dp
     * arrow on the right with 5dp padding. Clicks go to onDropDownClick and picks go to
     * onCountryCodeSelected.
     */
    private View createCountryCodeDropDown() {
        List<CountryCodeItem> data = CountryOptions.countryOptions;
        final EPassportDropDown dropDown = new EPassportDropDown<CountryCodeItem>(getFragmentActivity());
        dropDown.setData(data);
        dropDown.setText(EPassportSdkManager.getInterCodeShowName());
        dropDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int dropDownIconSize = DensityUtils.dp2px(getContext(), 12);
        // The label wraps its width and fills the height of the input row.
        dropDown.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(getContext(), DrawableRes2.drop_down_arrow);
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so the arrow is sized to a 12dp
            // square first.
            drawable.setBounds(0, 0, dropDownIconSize, dropDownIconSize);
            dropDown.setCompoundDrawables(null, null, drawable, null);
        }
        int px = DensityUtils.dp2px(getContext(), 5);
        dropDown.setPadding(px, px, px, px);
        dropDown.setOnClickListener(v -> onDropDownClick(dropDown, v));
        dropDown.setOnItemClickListener(data1 -> onCountryCodeSelected(dropDown, data1));
        return dropDown;
    }

    private void onGetCodeClick(View v) {
        submitPhoneNumber();
    }

    private void onSubmitClick(View v) {
        submitSignUp();
    }

    /**
     * A plugin callback may take over the login redirect. The built-in login activity opens only
     * when that callback returns false.
     */
    private void onLoginClick(View v) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        if (!PluginManager.getOrCreateCallback(null).handleLoginRedirect(getActivity())) {
            EPassportSdkManager.startLoginActivity(getContext());
        }
    }

    /**
     * Enter on the code field submits. Matching only ACTION_DOWN keeps one key press from
     * submitting twice, and returning true consumes the key.
     */
    private boolean onEditorKey(View v, int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            submitSignUp();
            return true;
        }
        return false;
    }

    /**
     * A click on a label that is already selected only clears its selected state. Otherwise the
     * list opens.
     */
    private static void onDropDownClick(EPassportDropDown down, View v) {
        if (v.isSelected()) {
            v.setSelected(false);
        } else {
            down.show();
        }
    }

    /**
     * A pick that is not a CountryCodeItem is ignored, and the label and interCode stay unchanged.
     */
    private void onCountryCodeSelected(EPassportDropDown dropDown, Object item) {
        if (item instanceof CountryCodeItem) {
            dropDown.setText(((CountryCodeItem) item).getDisplayName());
            interCode = ((CountryCodeItem) item).getCode();
        }
    }

    /**
     * 初始化界面
     * @param root 根view
     */
    protected void initViews(View root){

        SimpleActionBar actionBar = root.findViewById(IdRes2.action_bar);
        TextView titleTextView = root.findViewById(IdRes2.title_text);
        TextView subtitleTextView = root.findViewById(IdRes2.subtitle_text);

        if (!TextUtils.isEmpty(pageTitle)) {
            titleTextView.setText(pageTitle);
        }

        if (TextUtils.isEmpty(pageSubtitle)) {
            subtitleTextView.setVisibility(View.GONE);
        } else {
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(pageSubtitle);
        }
        phoneInput = root.findViewById(IdRes2.phone_input);
        codeInput = root.findViewById(IdRes2.code_input);

        submitButton = root.findViewById(IdRes2.submit_button);
        // The submit button's background comes from the theme config, not from the layout.
        submitButton.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackground());
        TextView loginHint = root.findViewById(IdRes2.login_hint);
        privacyView = root.findViewById(IdRes2.privacy_view);

        submitButton.setText(I18nUtils.getText("ep_sdk_register","注册"));
        // The hint is built as HTML so that the go-login phrase gets its own font color, while the
        // question before it keeps the default color.
        loginHint.setText(Html.fromHtml(String.format("%s <font color=\"#FE8C00\">%s</font>",
                I18nUtils.getText("ep_sdk_do_you_already_have_an_account","已有账号？"),
                I18nUtils.getText("ep_sdk_go_login","去登录"))));

        if(showLoginHint){
            loginHint.setVisibility(View.VISIBLE);
        } else {
            loginHint.setVisibility(View.GONE);
        }

        // The get-code button is created in code and attached as the end view of the code input.
        // It starts disabled and changes state only through updateGetCodeButton and the timer
        // callbacks.
        getCodeButton = new TextView(getContext());
        LinearLayout.LayoutParams getCodeButtonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getCodeButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        getCodeButton.setLayoutParams(getCodeButtonLayoutParams);
        getCodeButton.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(getContext(), ColorRes2.get_code_text));
        getCodeButton.setEnabled(false);
        getCodeButton.setTextSize(14);
        getCodeButton.setText(I18nUtils.getText("ep_sdk_get_verification_code", ResourceUtils.getString(StringRes2.get_verification_code)));
        codeInput.addEndView(getCodeButton);

        getCodeButton.setOnClickListener(v -> onGetCodeClick(v));

        phoneInput.addStartView(createCountryCodeDropDown());
        submitButton.setOnClickListener(v -> onSubmitClick(v));
        loginHint.setOnClickListener(v -> onLoginClick(v));
        // Both inputs report to onTextChange, which recomputes the get-code button state on every
        // edit.
        phoneInput.setTextChangeListener(this);
        codeInput.setTextChangeListener(this);

        codeInput.setOnKeyListener((v, keyCode, event) -> onEditorKey(v, keyCode, event));

        actionBar.setupBackButton();
        // StateBinder links the privacy view and both edit texts to the submit button.
        new StateBinder()
                .bind(privacyView)
                .bind(phoneInput.getEditText())
                .bind(codeInput.getEditText())
                .bindView(submitButton);
        phoneInput.setContentViewHint(I18nUtils.getText("ep_sdk_input_phone_number", "输入手机号"));
        phoneInput.setLabelViewText(I18nUtils.getText("ep_sdk_phone_number", "手机号"));
        codeInput.setContentViewHint(I18nUtils.getText("ep_sdk_enter_sms_code", "输入短信验证码"));
        codeInput.setLabelViewText(I18nUtils.getText("ep_sdk_verification_code", "验证码"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter lives from onCreate to onDestroy, across any recreation of the view.
        presenter = new SignUpPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes2.fragment_sign_up, container, false);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first, so no further tick touches the button. The presenter then
        // clears its pending subscriptions, so no request callback arrives after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.dismissLoading();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public android.support.v4.app.FragmentActivity getFragmentActivity() {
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
     * A plugin callback may consume the error. Otherwise a ServerException shows its server
     * message and any other throwable shows its getMessage text, while a null throwable shows
     * nothing.
     */
    @Override
    public void showError(Throwable throwable) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        if (PluginManager.getOrCreateCallback(null).onFragmentError(getActivity(), throwable)) {
            return;
        }
        String errorMsg = null;
        if (throwable instanceof ServerException) {
            errorMsg = ((ServerException) throwable).getErrorMessage();
        } else if (throwable != null) {
            errorMsg = throwable.getMessage();
        } else {
            return;
        }

        showToast(errorMsg);
    }

    @Override
    public void onSignUpSuccess(TokenBaseModel model) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        // Plugins first see the token with the country code and the space-stripped number, and may
        // stop processing here. Then onTokenReceived may handle the token, and the success toast
        // appears only if it declines.
        String phoneNumber = phoneInput.getText().replace(" ", "");
        if (PluginManager.getOrCreateCallback(null).onTokenResponseError(getActivity(), model, interCode, phoneNumber)) {
            return;
        }
        if (!PluginManager.getOrCreateCallback(null).onTokenReceived(getActivity(), model)) {
            ToastUtils.show(getContext(), I18nUtils.getText("ep_sdk_merchant_registration_success", this.getString(StringRes2.merchant_registration_success)));
        }
    }

    @Override
    public void onSignUpFailure(Throwable throwable) {
        // The submit button is re-enabled before any other check, so a failed attempt can be
        // retried.
        submitButton.setEnabled(true);
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        if (PluginManager.getOrCreateCallback(null).onFragmentError(getActivity(), throwable)) {
            return;
        }
        if (throwable instanceof ServerException) {
            ServerException serverException = (ServerException) throwable;

            // Server code 1047 opens a dialog whose positive button starts the login activity and
            // whose negative button only closes it. Other server errors become a toast, and
            // throwables that are not ServerException show nothing here.
            if (serverException.getCode() == 1047){
                new android.support.v7.app.AlertDialog.Builder(getContext())
                        .setTitle("温馨提示")
                        .setMessage(serverException.errorMessage)
                        .setPositiveButton("去登录", (dialog, which) -> onGoLoginClick(dialog, which))
                        .setNegativeButton("更换手机号", null)
                        .create()
                        .show();
            } else {
                ToastUtils.show(getContext(), serverException.errorMessage);
            }
        }
    }

    private void onGoLoginClick(DialogInterface dialog, int which) {
        EPassportSdkManager.startLoginActivity(getContext());
    }

    @Override
    public void onVerificationCodeSent() {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        PluginManager.getOrCreateCallback(null).handleCodeSent(getActivity());
        if (getContext() != null) {
            ToastUtils.show(getContext(), I18nUtils.getText("ep_sdk_verification_code_sent_successfully",
                    ResourceUtils.getString(StringRes2.verification_code_sent_successfully)));
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CodeCountDownTimer(this);
        countingDown = true;
        countDownTimer.start();
    }

    /**
     * Only checks that the space-stripped number is non-empty and shows an inline error otherwise.
     * A null input also gives false, and the code checks neither the format nor the length of the
     * number.
     */
    boolean validatePhone(EPassportFormEditText formEditText) {
        if (formEditText != null) {
            String phoneNumber = formEditText.getText().replace(" ", "");
            if (ResourceUtils.isEmpty(phoneNumber)) {
                formEditText.setErrorMsg(I18nUtils.getText("ep_sdk_phone_not_entered", formEditText.getContext().getString(StringRes2.phone_not_entered)));
                formEditText.showErrorMsg();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Spaces are stripped from the phone number, but the verification code is sent exactly as
     * typed, and the presenter tags it as an SMS code.
     */
    private void submitSignUp() {
        String verifyCode = codeInput.getText();
        String phoneNumber = phoneInput.getText().replace(" ", "");
        presenter.signUpWithSmsCode(interCode, phoneNumber, verifyCode);
    }

    @Override
    public void onTextChange(Editable editable) {
        updateGetCodeButton();
    }

    private void updateGetCodeButton() {
        getCodeButton.setEnabled(!phoneInput.isValid() && !countingDown);
    }

    public void setShowLoginHint(boolean showLoginHint) {
        this.showLoginHint = showLoginHint;
    }

    public void setPageSubtitle(String pageSubtitle) {
        this.pageSubtitle = pageSubtitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
}
