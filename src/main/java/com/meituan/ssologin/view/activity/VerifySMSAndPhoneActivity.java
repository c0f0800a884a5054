/*
 * Runs a login screen that verifies a phone number, alone or paired with an account, and sends the
 * user to the SMS code page, an image captcha, a web page or a factor-auth page depending on
 * presenter callbacks. onCreate reads intent extras into fields such as loginMode, phone and
 * internationalCode, binds views, attaches listeners, then lets updateUiForMode reshape the layout
 * for the mode. The login button calls ChannelPresenter.queryChannel, and the ChannelPresenter,
 * LoginPresenter and AuthFirstController answer through the HintView and CredentialView callbacks
 * here. Successful logins end in processLoginSuccess, which stores the tgc cookie, builds a
 * LoginResult JSON, and either returns it to the caller or hands it to onLoginCompleted.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meituan.ssologin.AnimRes2;
import com.meituan.ssologin.AttrIds;
import com.meituan.ssologin.ColorRes2;
import com.meituan.ssologin.DrawableRes2;
import com.meituan.ssologin.EnvManager;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.ResourceIds;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.StringRes2;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.LoginResult;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.ChannelPresenter;
import com.meituan.ssologin.presenter.LoginPresenter;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.utils.PreferenceHelper;
import com.meituan.ssologin.utils.SafeClickListener;
import com.meituan.ssologin.utils.StatisticsReporter;
import com.meituan.ssologin.utils.TgcStore;
import com.meituan.ssologin.utils.business.BusinessUtils;
import com.meituan.ssologin.utils.business.LoginResultCache;
import com.meituan.ssologin.utils.business.SsoCookieManager;
import com.meituan.ssologin.view.api.CredentialView;
import com.meituan.ssologin.view.api.HintView;
import com.meituan.ssologin.view.fragment.ImageCaptchaFragment;
import com.meituan.ssologin.view.widget.ButtonGroupLayout;
import com.meituan.ssologin.view.widget.LinkSpan;
import com.meituan.ssologin.view.widget.LoginEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that checks a phone number, alone or with an account, before login; presenters created in
 * onCreate report back through the HintView and CredentialView callbacks below.
 */
public class VerifySMSAndPhoneActivity extends SsoBaseActivity implements HintView, CredentialView {

    //控件
    private LoginEditText accountInput;
    /**
     * Phone field with a country-code prefix; its getText and getCountryCode values are sent to
     * the presenters and the SMS code page.
     */
    private LoginEditText phoneInput;
    private Button loginButton;
    private TextView cancelButton;
    private TextView authAccountText;
    private TextView helpTextViewLeft;
    private TextView helpTextViewRight;
    private TextView titleText;
    private TextView switchLoginText;
    private TextView agreementText;

    //控件
    private ImageView agreeCheckBox;
    private View agreementContainer;
    private View agreeLayout;

    //dx层views
    private RelativeLayout dxLoginLayout;
    private View dxAuthView;

    /**
     * Set only when at least one agreement link was built in updateUiForMode; when true, the login
     * button refuses to proceed until agreeCheckBox is selected.
     */
    private boolean hasAgreement;
    /**
     * Mode read from the "intent_key_to" extra, defaulting to 0; it picks the branch in
     * updateUiForMode and changes how isValidInput and checkCredentials respond.
     */
    private int loginMode;
    private String account;
    private String fromTitle;

    /**
     * Read from "intent_key_from" with default 2, but not read anywhere else in this class.
     */
    private int fromSource;
    /**
     * Preset phone number; together with internationalCode it locks the phone field in
     * setListeners and moves focus away from it in updateUiForMode.
     */
    private String phone;
    private String internationalCode;

    //用来控制presenter
    private LoginPresenter loginPresenter;
    /**
     * Handles factor authentication in place when onFactorsRequired receives a non-empty factor
     * list and the config enables it.
     */
    private AuthFirstController authHelper;
    /**
     * Issues queryChannel, checkPhoneAndMis and authThirdLogin requests; onDestroy disposes its
     * pending work.
     */
    private ChannelPresenter captchaPresenter;
    private DialogHelper dialogHelper;

    //用于页面布局的调整
    private ConstraintLayout rootLayout;
    /**
     * Lets the global layout listener translate the layout once per keyboard show and reset it
     * once per hide, because onGlobalLayout fires many times.
     */
    private boolean keyboardVisible = false;//是否显示键盘
    /**
     * Account name taken from the last successful login and copied into the LoginResult.
     */
    private String accountName;


    /**
     * Called from processLoginSuccess instead of setting a result when BusinessUtils.isDxClient()
     * is true; because the body is empty, that path neither caches the result nor finishes the
     * activity.
     */
    public void onLoginCompleted(String loginResult) {

    }

    /**
     * Adjusts the title, focus, visibility, constraints, agreement text and bottom buttons for
     * loginMode; fromTitle, when present, overrides whatever title a branch set, because it is
     * applied after the switch.
     */
    private void updateUiForMode() {

        switch (loginMode) {
            case 0:
                // Pattern 1 uses a fixed title and hides the switch-login link; pattern 2 takes
                // title text, icon and style from the SDK config and shows the link.
                if (1 == AppInfo.getInstance().getLoginPattern()) {
                    titleText.setText(StringRes2.titlePattern1);
                    switchLoginText.setVisibility(View.INVISIBLE);
                } else if (2 == AppInfo.getInstance().getLoginPattern()) {
                    if (SsoSdk.getInstance().getConfig() != null) {
                        if (SsoSdk.getInstance().getConfig().isShowTitleIcon()) {
                            Drawable drawable = getResources().getDrawable(DrawableRes2.side_nav_bar);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            titleText.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            titleText.setCompoundDrawables(null, null, null, null);
                        }
                        titleText.setText(SsoSdk.getInstance().getConfig().getTitleText());
                        titleText.setTextColor(Color.parseColor("#222222"));
                        titleText.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    switchLoginText.setVisibility(View.VISIBLE);
                }
                // With a preset phone the phone field is locked, so focus goes to the title
                // instead of opening the keyboard on a field that cannot be edited.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(internationalCode)) {
                    titleText.requestFocus();
                } else {
                    phoneInput.requestInputFocus();
                }
                // When select-account login is enabled the account field is hidden, and the phone
                // watcher then enables the login button on the phone alone.
                if (SsoSdk.getInstance().isSelectAccountLoginEnabled()) {
                    accountInput.setVisibility(View.GONE);
                }
                // Gaining focus on the account field starts a channel query early, but only when
                // both country code and phone are already filled.
                accountInput.addOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            if (!TextUtils.isEmpty(phoneInput.getCountryCode()) && !TextUtils.isEmpty(phoneInput.getText())) {
                                captchaPresenter.queryChannel(phoneInput.getCountryCode(), phoneInput.getText(), CommonUtils.buildDefaultLoginContext(VerifySMSAndPhoneActivity.this));
                            }
                        }
                    }
                });
                // ConstraintSet 3 and 4 are TOP and BOTTOM: this stacks the phone field under
                // authenticateName, the account field under the phone field, and the button
                // container under the account field.
                ConstraintSet constraintSet1 = new ConstraintSet();
                constraintSet1.clone(rootLayout);
                constraintSet1.connect(IdRes2.accountInput_valid_phone, 3, IdRes2.authenticateName, 4);
                constraintSet1.connect(IdRes2.accountInput, 3, IdRes2.accountInput_valid_phone, 4);
                constraintSet1.connect(IdRes2.loginButtonContainer, 3, IdRes2.accountInput, 4);
                constraintSet1.applyTo(rootLayout);

                // Each entry maps a label to a URL; labels become tappable links opening the URL
                // in CommonWebViewActivity.
                Map<String, String> agreements = SsoSdk.getInstance().getConfig().getAgreements();

                if (agreements != null && agreements.size() > 0) {

                    final SpannableStringBuilder builder = new SpannableStringBuilder();
                    int index = 0;
                    // index counts every entry, including skipped ones with an empty label or URL,
                    // so the separator choice uses the raw position; for entries A and B the text
                    // becomes "我已阅读并同意 A、B".
                    for (Map.Entry<String, String> entry : agreements.entrySet()) {
                        index++;
                        String key = entry.getKey();
                        final String url = entry.getValue();
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
                            // The lead-in sentence is added only before the first usable entry, so
                            // if every entry is skipped the builder stays empty and nothing is
                            // shown.
                            if (builder.length() == 0) {
                                builder.append("我已阅读并同意 ");
                            }
                            int length = builder.length();
                            builder.append(key);
                            if (index != agreements.size()) {
                                builder.append("、");
                            }
                            // The span starts before the label and ends after any appended "、", so
                            // the separator is also clickable; the link colour comes from the
                            // theme attribute, falling back to #0A70F5.
                            builder.setSpan(new LinkSpan(this, CommonUtils.getThemeColor(this, ResourceIds.resourceId, Color.parseColor("#0A70F5")), false) {
                                @Override
                                public void onClick(View view) {
                                    CommonWebViewActivity.openUrl(VerifySMSAndPhoneActivity.this, url);
                                }
                            }, length, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // Removes a trailing separator left when the last entries were skipped, e.g.
                    // {A: url, B: ""} gives "…A、" after the loop and "…A" after this step.
                    if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '、') {
                        builder.delete(builder.length() - 1, builder.length());
                    }

                    // Only a non-empty agreement text turns on the consent gate, adds 15dp above
                    // the login button and shows the container.
                    if (builder.length() > 0) {
                        hasAgreement = true;
                        RelativeLayout.LayoutParams loginLayoutParams = (RelativeLayout.LayoutParams) loginButton.getLayoutParams();
                        loginLayoutParams.topMargin = (int) CommonUtils.convertDpToPx(this, 15.0F);
                        loginButton.setLayoutParams(loginLayoutParams);
                        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
                        agreementText.setText(builder);
                        // LinkMovementMethod makes the spans clickable; the white highlight keeps
                        // the tap highlight from colouring the text.
                        agreementText.setHighlightColor(Color.parseColor("#ffffff"));
                        agreementContainer.setVisibility(View.VISIBLE);
                    }
                }

                String buttonGroupTitle = SsoSdk.getInstance().getConfig().getButtonGroupTitle();
                Map<String, View.OnClickListener> buttons = SsoSdk.getInstance().getConfig().getClickListeners();
                // Config-provided click listeners are shown as a button group pinned to the bottom
                // of the custom bottom bar; with no listeners nothing is added.
                if (buttons != null && buttons.size() > 0) {
                    RelativeLayout buttonGroupLayout = (RelativeLayout) findViewById(IdRes2.sso_custom_bottom_bar_layout);
                    ButtonGroupLayout buttonGroup = new ButtonGroupLayout(this, buttons, buttonGroupTitle);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    buttonGroupLayout.addView(buttonGroup, layoutParams);
                }

                break;
            // Mode 1 repeats mode 0's focus handling, focus listener and constraints, without the
            // agreements, bottom buttons or pattern-specific title.
            case 1:
                titleText.setText(StringRes2.titleMode1);
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(internationalCode)) {
                    titleText.requestFocus();
                } else {
                    phoneInput.requestInputFocus();
                }
                accountInput.addOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            if (!TextUtils.isEmpty(phoneInput.getCountryCode()) && !TextUtils.isEmpty(phoneInput.getText())) {
                                captchaPresenter.queryChannel(phoneInput.getCountryCode(), phoneInput.getText(), CommonUtils.buildDefaultLoginContext(VerifySMSAndPhoneActivity.this));
                            }
                        }
                    }
                });
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(rootLayout);
                constraintSet.connect(IdRes2.accountInput_valid_phone, 3, IdRes2.authenticateName, 4);
                constraintSet.connect(IdRes2.accountInput, 3, IdRes2.accountInput_valid_phone, 4);
                constraintSet.connect(IdRes2.loginButtonContainer, 3, IdRes2.accountInput, 4);
                constraintSet.applyTo(rootLayout);

                break;
            // Modes 2 and 4 hide the account field and show the account passed in the intent as a
            // read-only label, with only the left help link visible.
            case 2:
                titleText.setText(StringRes2.titleMode2);
                accountInput.setVisibility(View.GONE);

                authAccountText.setText("认证账号:" + account);
                authAccountText.setVisibility(View.VISIBLE);

                helpTextViewLeft.setVisibility(View.VISIBLE);
                helpTextViewRight.setVisibility(View.GONE);
                break;
            case 4:
                titleText.setText(StringRes2.titleMode4);
                accountInput.setVisibility(View.GONE);

                authAccountText.setText("认证账号:" + account);
                authAccountText.setVisibility(View.VISIBLE);

                helpTextViewLeft.setVisibility(View.VISIBLE);
                helpTextViewRight.setVisibility(View.GONE);

                break;
            // Mode 3 focuses the account field while it is empty, otherwise the phone field.
            case 3:
                titleText.setText(StringRes2.titleMode3);
                if (TextUtils.isEmpty(accountInput.getText())) {
                    accountInput.requestInputFocus();
                } else {
                    phoneInput.requestInputFocus();
                }
                break;
        }
        if (!TextUtils.isEmpty(fromTitle)) {
            titleText.setText(fromTitle);
        }
    }

    /**
     * Shows the alternative login entry only when the config asks for it, the configured client id
     * differs from AppInfo's dx client id (case-insensitive), the login pattern is 2 and
     * select-account login is enabled; taps go through SafeClickListener to launchDaxiangLogin.
     */
    private void initDxViews() {
        dxLoginLayout = findViewById(IdRes2.sso_dx_login_layout);
        //默认隐藏
        dxLoginLayout.setVisibility(View.GONE);

        dxAuthView = findViewById(IdRes2.sso_dx_auth_view);
        boolean dxClientIdEquals = AppInfo.getInstance().getDxClientId().equalsIgnoreCase(SsoSdk.getInstance().getConfig().getClientId());
        boolean isShowDXAuthLogin = SsoSdk.getInstance().getConfig().isShowDxAuthLogin();
        CommonUtils.logWithClassTag(this, "isShowDXAuthLogin:" + isShowDXAuthLogin + " isDxClientIdMatch:" + dxClientIdEquals);

        if (isShowDXAuthLogin && !dxClientIdEquals && AppInfo.getInstance().getLoginPattern() == 2 &&
                SsoSdk.getInstance().isSelectAccountLoginEnabled()) {
            dxLoginLayout.setVisibility(View.VISIBLE);
        }
        dxAuthView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                launchDaxiangLogin();
            }
        });
    }


    @Override
    public void onAccountChanged(@NonNull String errorMsg) {
        dialogHelper.showServiceDialog(errorMsg);
    }

    @Override
    public void onSmsFailed(int errorCode, String msg, String redirectoUrl) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        hideProgress();
    }

    @Override
    public boolean isValidInput(String input) {
        if (1 == loginMode) {
            dialogHelper.showConfirmDialog(getString(StringRes2.dialogMessage), new DialogHelper.ConfirmListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    String retrievePasswordUrl;
                    EnvManager.EnvConfig envConfig = EnvManager.getCurrent();
                    // Dev and both test environment configs get the test URL; every other
                    // environment gets the production URL.
                    if (envConfig instanceof EnvManager.DevEnvConfig || envConfig instanceof EnvManager.TestEnvConfigAlt || envConfig instanceof EnvManager.TestEnvConfig) {
                        retrievePasswordUrl = "http://account.test.example/pwdFind?redirect_url=http%3A%2F%2Faccount.test.example%2Flogin%3Fredirect_url%3Dhttp%253A%252F%252Fim.test.example";
                    } else {
                        retrievePasswordUrl = "https://portal.example/home/pwdFind?redirect_url=https%3A%2F%2Fportal.example%2Fhome%2Flogin%3Fredirect_url%3Dhttps%253A%252F%252Fportal.example";
                    }
                    CommonWebViewActivity.openUrl(VerifySMSAndPhoneActivity.this, retrievePasswordUrl);
                }
            }, getString(StringRes2.dialogConfirmText), getString(StringRes2.dialogCancelText));
            accountInput.setText(input);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLoginError(LoginResponse loginResponse) {
        Toast.makeText(this, loginResponse.getMsg(), Toast.LENGTH_LONG).show();
        hideProgress();
    }

    @Override
    public boolean checkCredentials(String channel, String token, String tempToken, String login) {
        boolean returnResult = false;
        if (1 == loginMode) {
            if (!TextUtils.isEmpty(login)) {
                accountInput.setText(login);
            }
            returnResult = true;
        } else {
            if ("sso".equals(channel) || TextUtils.isEmpty(token)) {
                CommonUtils.logWithClassTag(this, "跳转短信验证码页面");
                Intent intent = new Intent("com.meituan.ssologin.smscheck");
                // Limits the implicit SMS-check action to this app's package, so only this app's
                // activity can receive the phone number.
                intent.setPackage(getPackageName());
                intent.putExtra(SmsCaptchaCodeActivity.EXTRA_PHONE_NUMBER_KEY, phoneInput.getText());
                intent.putExtra(SmsCaptchaCodeActivity.EXTRA_COUNTRY_CODE_KEY, phoneInput.getCountryCode());
                intent.putExtra(SmsCaptchaCodeActivity.EXTRA_FROM_KEY, loginMode);
                startActivity(intent);
                returnResult = true;
            } else {
                CommonUtils.hideSoftInput(this);
                // The web page's result comes back through onActivityResult with request code 102
                // and its "token" extra.
                CommonWebViewActivity.openUrlForResult102(this, token);
            }
        }
        return returnResult;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onAuthError(int errorCode, String errorMessage) {
        IAMWarningActivity.start(this, errorCode, errorMessage, "");
    }

    @Override
    public void onVerifyError(int errorCode, String errorMessage, String processId) {
        IAMWarningActivity.start(this, errorCode, errorMessage, processId);
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void showTip(String tip) {
        CommonWebViewActivity.openPage(this, tip);
    }

    @Override
    protected void onTicketReceived(String ticket) {
        loginPresenter.loginDxAuth(VerifySMSAndPhoneActivity.this, ticket);
    }

    @Override
    public void onLoginWithToken(LoginResponse loginResponse, String thirdToken) {
        //三方token登录成功以后，走和OnLoginSuccess一样的逻辑，不需要传递token
        onLoginSuccess(loginResponse);
    }


    @Override
    public void needDegraded() {
        Toast.makeText(this, StringRes2.degradedToast, Toast.LENGTH_SHORT).show();
        JTLoginActivity.launchLogin(this);
    }

    @Override
    public void showLoading() {
        CommonUtils.logWithClassTag(this, "检查手机号和mis是否匹配 需要图形验证码");
        ImageCaptchaFragment fragment = ImageCaptchaFragment.newInstance(accountInput.getText());
        fragment.setCallback(new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // The phone is sent as country code, a dash and number, so code 86 with number 123
                // is sent as "86-123"; the captcha fragment supplies its own input, so null is
                // passed here.
                captchaPresenter.checkPhoneAndMis(phoneInput.getCountryCode() + "-" + phoneInput.getText(), accountInput.getText(),
                        CommonUtils.buildDefaultLoginContext(VerifySMSAndPhoneActivity.this), null);
            }
        });
        // commitAllowingStateLoss lets the fragment be added even after the activity state has
        // been saved, where a plain commit would throw.
        getFragmentManager().beginTransaction().add(fragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
    }

    @Override
    public void hideLoading() {
        CommonUtils.logWithClassTag(this, "检查手机号和mis是否匹配成功");
        Intent intent = new Intent(this, SmsCaptchaCodeActivity.class);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_PHONE_NUMBER_KEY, phoneInput.getText());
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_COUNTRY_CODE_KEY, phoneInput.getCountryCode());
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_ACCOUNT_KEY, accountInput.getText());
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_FROM_KEY, loginMode);
        startActivity(intent);
    }

    @Override
    public void onPasswordChanged(@NonNull String errorMsg) {
        CommonUtils.logWithClassTag(this, "检查手机号和mis是否匹配 错误次数过多，得到一个警告" + errorMsg);
        SpannableString messageText = new SpannableString(errorMsg);
        messageText.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes2.warningColor)),
                0, errorMsg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageText);
        builder.setPositiveButton(getString(StringRes2.dialogOkText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void showHint(String message) {
        CommonUtils.logWithClassTag(this, "checkedPhoneAndMisFailed 检查手机号和mis是否匹配失败" + message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        dialogHelper.showProgress("请稍候");
    }

    @Override
    public void hideProgress() {
        dialogHelper.dismissLoading();
    }

    @Override
    public void onLoginSuccess(@NotNull LoginResponse loginResponse) {
        try {
            String result = BusinessUtils.buildLoginJson(loginResponse.getData());
            if (1 == AppInfo.getInstance().getLoginPattern()) {
                CommonUtils.logWithClassTag(this, "三方passport登录成功");
                JTLoginActivity.launchOtherLoginSuccess(this, result);
                finish();
            } else if (2 == AppInfo.getInstance().getLoginPattern()) {
                if (loginResponse.getData() != null) {
                    processLoginSuccess(loginResponse.getData().getSsoid(), loginResponse.getData().getTgc(),
                            loginResponse.getData().getTgcCookieExpireTime(), loginResponse.getData().getTgcCookieName(),
                            loginResponse.getData().getAccount(), loginResponse.getData().getFirstLoginType(), loginResponse.getData().getSsoIdExpireTime(), result);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onFactorsRequired(int errorCode, String errorMessage, String ticket, List<String> verifyTypes,
                                  String originVerifyTypes, String account, List<AuthFactor> factorList) {
        // In-place factor handling needs a non-null config with factor auth enabled and a
        // non-empty factor list; otherwise AuthActivity is started, which requires both lists to
        // be ArrayList instances for the casts to succeed.
        if (SsoSdk.getInstance().getConfig() != null && SsoSdk.getInstance().getConfig().isFactorAuthEnabled() && factorList != null && factorList.size() > 0) {
            authHelper.handleAuthFactors(ticket, account, originVerifyTypes, "", factorList);
        } else {
            hideProgress();
            AuthActivity.start(this, ticket, "", (ArrayList<String>) verifyTypes, originVerifyTypes, account, (ArrayList<AuthFactor>)factorList);
        }

    }

    @Override
    public void onAccountBound(LoginResponse loginResponse) {
    }

    /**
     * Wires the phone and account inputs, buttons, help links and keyboard layout listener; it
     * runs after bindViews, because every view field it touches is assigned there.
     */
    private void setListeners() {
        // Without a complete preset the phone is editable and the country code can be picked; mode
        // 0 starts from the saved "SSOCountryCode" preference, defaulting to "86", which
        // onActivityResult updates.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(internationalCode)) {
            if (0 == loginMode) {
                String preDefinedCode = PreferenceHelper.getInstance().getString("SSOCountryCode", "86");
                phoneInput.setCountryCode(preDefinedCode);
            }

            phoneInput.setOnCountryCodeClickListener(new LoginEditText.OnCountryCodeClickListener() {
                @Override
                public void onCountryCodeClick() {
                    Intent intent = new Intent(VerifySMSAndPhoneActivity.this, CountryCodeActivity.class);
                    startActivityForResult(intent, 10);
                }
            });
        } else {
            // A preset phone and code are shown locked, and the login button is enabled at once
            // because no typing is needed.
            phoneInput.setInputEnabled(false);
            phoneInput.setText(phone);
            phoneInput.setCountryCode(internationalCode);
            loginButton.setEnabled(true);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The account watcher always requires both fields to be non-empty, even when the
                // phone watcher would accept the phone alone.
                if (!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(accountInput.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // With select-account login the account field is hidden in mode 0, so a non-empty
                // phone is enough to enable login.
                if (SsoSdk.getInstance().isSelectAccountLoginEnabled()) {
                    if (!TextUtils.isEmpty(phoneInput.getText())) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                } else {
                    if (!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(accountInput.getText())) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When agreements are shown, the consent box must be selected before any channel
                // query is sent.
                if (hasAgreement && !agreeCheckBox.isSelected()) {
                    Toast.makeText(VerifySMSAndPhoneActivity.this, "请勾选同意后再进行登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                captchaPresenter.queryChannel(phoneInput.getCountryCode(), phoneInput.getText(), CommonUtils.buildDefaultLoginContext(VerifySMSAndPhoneActivity.this));
            }
        });

        helpTextViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showContactChooser(VerifySMSAndPhoneActivity.this, dialogHelper);
            }
        });
        helpTextViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showContactChooser(VerifySMSAndPhoneActivity.this, dialogHelper);
            }
        });

        //键盘弹出时上移布局，使登录按钮不被遮挡
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The visible frame bottom against the root height tells whether the keyboard is
                // up: with height 1920 and r.bottom 1100 the difference 820 exceeds the 640
                // threshold (one third).
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();
                int heightDiff = screenHeight - r.bottom;
                int threshHold = screenHeight / 3;
                // With the button bottom at 1300 and 16dp at 48px, finalHeight is 1348, so
                // distance = -(1348 - 1100 + 48) = -296, lifting the layout 296px; if the button
                // already clears the keyboard, distance stays 0.
                int finalHeight = (int) (loginButton.getBottom() + CommonUtils.dipToPx(16, getResources().getDisplayMetrics()));
                if (heightDiff > threshHold) {
                    if (!keyboardVisible) {
                        int distance = 0;
                        if (r.bottom < finalHeight) {
                            distance = -(finalHeight - r.bottom + (int) CommonUtils.dipToPx(16, getResources().getDisplayMetrics()));
                        }
                        keyboardVisible = true;
                        translateLayout(distance);
                    }
                } else {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        resetLayoutPosition();
                    }
                }
            }
        });
    }

    private void resetLayoutPosition() {
        // Animates back to no offset over 200 ms, undoing translateLayout.
        rootLayout.animate().translationY(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    }

    private void translateLayout(int distance) {
        // Zero means the button is already visible above the keyboard, so no animation starts.
        if (distance == 0) {
            return;
        }
        rootLayout.animate().translationY(distance)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Stores the tgc in TgcStore, saves the cookie name under "key_tgc_cookie" and renews the
     * ssoid cookie before building the result; the same path serves direct logins and results
     * delivered by intent in handleBackFromIntent.
     */
    private void processLoginSuccess(String ssoid, String tgc, int tgcCookieExpireTime, String tgcCookieName,
                                     String loginAccount, String firstLoginType, long ssoIdExpireTime, String loginResultJson) {
        CommonUtils.logWithClassTag(this, "VerifyAccountAndPhoneActivity   processLoginSuccess 走了processLoginSuccess");
        this.accountName = loginAccount;
        TgcStore.getInstance().setTgc(tgc);
        PreferenceHelper.getInstance().putString("key_tgc_cookie", tgcCookieName);
        SsoCookieManager.getInstance().renewSsoid(tgcCookieExpireTime, tgcCookieName, tgc);
        try {
            Intent intent = new Intent();
            // A null account becomes "" and an empty first-login type becomes null; the client id
            // comes from the current environment config.
            LoginResult result = new LoginResult(ssoid, EnvManager.getCurrent().getClientId(), accountName == null ? "" : accountName,
                    TextUtils.isEmpty(firstLoginType) ? null : firstLoginType, Long.valueOf(ssoIdExpireTime), loginResultJson);
            String resultJson = new Gson().toJson(result);
            Map params = StatisticsReporter.getClientParams();
            params.put("loginType", firstLoginType);
            StatisticsReporter.report(this, "b_oa_494xqigx_mc", "c_oa_ionjuwce", params);
            // When BusinessUtils.isDxClient() is false, the JSON is cached in LoginResultCache,
            // returned under "login_result" with RESULT_OK, and the activity finishes.
            if (BusinessUtils.isDxClient()) {
                onLoginCompleted(resultJson);
            } else {
                LoginResultCache.getInstance().save(resultJson);
                intent.putExtra("login_result", resultJson);
                setResult(RESULT_OK, intent);
                finish();
            }
            // The custom transition is applied on both paths, including the one that does not
            // finish.
            overridePendingTransition(AnimRes2.enterAnim, AnimRes2.exitAnim);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Missing extras give mode 0, source 2 and null strings; the null phone or code leaves the
     * phone field editable in setListeners.
     */
    private void readIntentExtras(Intent extras) {
        loginMode = extras.getIntExtra("intent_key_to", 0);
        fromSource = extras.getIntExtra("intent_key_from", 2);
        account = extras.getStringExtra("intent_key_account");
        fromTitle = extras.getStringExtra("intent_key_from_title");
        phone = extras.getStringExtra("intent_key_phone");
        internationalCode = extras.getStringExtra("intent_key_inter_code");
    }

    /**
     * initDxViews runs first; the help link is hidden when the config disables help, and the
     * cancel button's visibility also depends on the config being present.
     */
    private void bindViews() {
        initDxViews();
        rootLayout = findViewById(IdRes2.loginLayout);
        titleText = findViewById(IdRes2.titleText);
        accountInput = findViewById(IdRes2.accountInput);
        phoneInput = findViewById(IdRes2.accountInput_valid_phone);
        loginButton = findViewById(IdRes2.loginButton);
        cancelButton = findViewById(IdRes2.textView_cancel);
        helpTextViewLeft = findViewById(IdRes2.textView_forget);
        helpTextViewRight = findViewById(IdRes2.textView_contact);
        if (SsoSdk.getInstance().getConfig() != null) {
            if (!SsoSdk.getInstance().getConfig().isHelpEnabled()) {
                helpTextViewRight.setVisibility(View.GONE);
            }
            // Cancel is always shown for pattern 1, shown for pattern 2 only if the config enables
            // the close button, and hidden for other patterns.
            boolean isShowCancel = ((2 == AppInfo.getInstance().getLoginPattern()) && SsoSdk.getInstance().getConfig().isShowCloseButton()) || (AppInfo.getInstance().getLoginPattern() == 1);
            cancelButton.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
        }
        authAccountText = findViewById(IdRes2.authenticateName);
        agreementText = findViewById(IdRes2.sso_agreement_text);
        agreementContainer = findViewById(IdRes2.sso_web_agreement_scroll_container);
        agreeLayout = findViewById(IdRes2.sso_agree_box_layout);
        agreeCheckBox = findViewById(IdRes2.sso_agree_box);
        // The ImageView's selected state acts as the checkbox value read by the login button.
        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
            }
        });
        switchLoginText = findViewById(IdRes2.sso_switch_login_type_text);
        // Hands the typed account to JTLoginActivity with request code 100; no branch in
        // onActivityResult handles that code.
        switchLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = accountInput.getText().toString();
                JTLoginActivity.launchWithCredentials(VerifySMSAndPhoneActivity.this, 1, account, "", 100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (resultCode == RESULT_OK && data != null) {
                String countryCode = data.getStringExtra("country_code");
                PreferenceHelper.getInstance().putString("SSOCountryCode", countryCode);
                phoneInput.setCountryCode(countryCode);
            }
        } else if (requestCode == 102) {
            if (data != null && resultCode == RESULT_OK) {
                String thirdToken = data.getStringExtra("token");
                if (!TextUtils.isEmpty(thirdToken)) {
                    captchaPresenter.authThirdLogin(thirdToken, CommonUtils.buildDefaultLoginContext(this));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (2 == AppInfo.getInstance().getLoginPattern()) {
            LoginResultCache.getInstance().clear();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_account_phone_authenticate);
        captchaPresenter = new ChannelPresenter(this);
        loginPresenter = new LoginPresenter(this);
        authHelper = new AuthFirstController(this);
        dialogHelper = new DialogHelper(this);


        // A result delivered by intent may finish the activity through processLoginSuccess, and
        // the rest of onCreate still runs afterwards.
        handleBackFromIntent(getIntent());
        readIntentExtras(getIntent());
        bindViews();
        // Listeners are attached before the account text is set. That setText then fires the
        // account TextWatcher, which re-evaluates the login button state. A preset phone with no
        // account sets no text, so the button that setListeners enabled stays enabled.
        setListeners();
        // The account text is set when an account was passed or when no preset phone filled the
        // phone field.
        if (!TextUtils.isEmpty(account) || TextUtils.isEmpty(phoneInput.getText())) {
            accountInput.setText(account);
        }
        updateUiForMode();

        StatisticsReporter.report(this, "b_oa_bozlln98_mc", "c_oa_94fukbeq", StatisticsReporter.getClientParams());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialogHelper.dismissDialogs();
        captchaPresenter.disposeAll();
    }

    /**
     * Starts the screen in mode 0 with the given account prefilled.
     */
    public static void startWithAccount(Activity context, String account) {
        Intent intent = new Intent(context, VerifySMSAndPhoneActivity.class);
        intent.putExtra("intent_key_account", account);
        intent.putExtra("intent_key_to", 0);
        context.startActivity(intent);
    }

    /**
     * Only the "other_login_success" action is handled; an empty result string is ignored, missing
     * JSON fields fall back to "" or 0, and malformed JSON is logged without further action.
     */
    private void handleBackFromIntent(Intent intent) {
        if (intent == null)
            return;
        String action = intent.getStringExtra("intent_key_back_from");
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "other_login_success":
                String loginResult = intent.getStringExtra("login_result");
                CommonUtils.logWithClassTag(this, "走了new intent中的 登录成功");
                if (TextUtils.isEmpty(loginResult))
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(loginResult);
                    processLoginSuccess(jsonObject.optString("ssoid"), jsonObject.optString("tgc"), jsonObject.optInt("tgcCookieExpireTime"), jsonObject.optString("tgcCookieName"),
                                    jsonObject.optString("account"), jsonObject.optString("firstLoginType"), jsonObject.optLong("ssoIdExpireTime"), loginResult);
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }
                break;
        }

    }

    @Override
    public void onCredentialsSubmitted(String login, String passport) {

    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance, so the result arrives through
     * onNewIntent and handleBackFromIntent instead of a new onCreate.
     */
    public static void startFromOtherLogin(Activity context, String result) {
        Intent intent = new Intent(context, VerifySMSAndPhoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent_key_back_from", "other_login_success");
        intent.putExtra("login_result", result);
        context.startActivity(intent);
    }

    /**
     * A positive requestCode starts the screen for a result; zero or below does a plain start.
     */
    public static void startFromOtherLoginForResult(Activity context, String result, int requestCode) {
        Intent intent = new Intent(context, VerifySMSAndPhoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent_key_back_from", "other_login_success");
        intent.putExtra("login_result", result);
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        SsoSdk.getInstance().fetchAccountLoginSetting();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleBackFromIntent(intent);
    }
}
