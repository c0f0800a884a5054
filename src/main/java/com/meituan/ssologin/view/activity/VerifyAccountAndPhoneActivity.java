/*
 * Verifies an account name against a phone number before SMS login, with layout, title and focus
 * chosen by the verify mode passed in the launching intent. onCreate reads intent extras and any
 * login result handed back from another screen, binds the views, then arranges the fields for the
 * mode. The login button sends account and phone to the channel presenter, which answers through
 * the HintView and CredentialView callbacks: an image captcha, the SMS code screen, an OAuth2 page
 * whose token returns on request code 102, or a login result. Login results from the back-from
 * intent, onLoginWithToken and pattern-2 onLoginSuccess all go through processLoginSuccess, which
 * stores the TGC and cookie and returns the result JSON. A global layout listener slides the root
 * layout up while the soft keyboard covers the login button.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;
import com.meituan.ssologin.AnimRes2;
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

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证账号与手机号页面
 */
public class VerifyAccountAndPhoneActivity extends SsoBaseActivity implements HintView, CredentialView {

    /**
     * Request code for CountryCodeActivity; onActivityResult tells it apart from 102, the code
     * used for the OAuth2 page.
     */
    private static final int REQUEST_CODE_COUNTRY_CODE = 10;
    private RelativeLayout dxLoginLayout;

    /**
     * Runs the channel query, the account and phone check and the third-party token login; its
     * work is disposed in onDestroy.
     */
    private ChannelPresenter verifyPresenter;
    /**
     * Used only by onTicketReceived to log in with a DX auth code.
     */
    private LoginPresenter thirdPartyPresenter;


    /**
     * Prefilled into the account input in onCreate and shown in the label in modes 2 and 4.
     */
    private String account;
    /**
     * When not empty, replaces whatever title the mode set, because setupLoginPattern applies it
     * last.
     */
    private String fromTitle;
    /**
     * When both this and internationalCode are set, bindListeners locks the phone input and fills
     * it with them.
     */
    private String phoneNumber;
    private String internationalCode;


    private LoginEditText accountInput;
    private LoginEditText phoneInput;
    private Button loginButton;


    private TextView closeButton;
    private TextView helpLinkView;
    private TextView helpLinkAltView;
    private TextView titleText;
    private TextView accountLabel;
    private TextView switchLoginView;

    private DialogHelper progressHelper;
    private ConstraintLayout rootLayout;
    /**
     * Read from "intent_key_to" (default 0); picks the setupLoginPattern case and changes
     * bindListeners, checkCredentials, isValidInput and the analytics in onPause and onResume.
     */
    private int verifyMode;
    /**
     * Set by processLoginSuccess before the LoginResult is built; a null value becomes "" in the
     * result.
     */
    private String accountName;
    /**
     * Makes the keyboard listener slide the layout once per keyboard opening and reset it once per
     * closing, though onGlobalLayout fires many times.
     */
    private boolean keyboardShown = false;
    private ImageView agreementCheckBox;

    /**
     * True only once at least one agreement link has been rendered; only then does the login
     * button require the check box to be selected.
     */
    private boolean hasAgreement = false;
    private TextView agreementText;
    private View agreementContainer;
    private View agreementToggleArea;//同意按钮点击区域
    private View dxAuthView;
    private int fromSource;


    private AuthFirstController authHelper;

    /**
     * Opens the screen in mode 0 with the account prefilled.
     */
    public static void startWithAccount(Activity context, String account) {
        Intent intent = new Intent(context, VerifyAccountAndPhoneActivity.class);
        intent.putExtra("intent_key_account", account);
        intent.putExtra("intent_key_to", 0);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP removes the activities above an existing instance and passes the
     * intent to its onNewIntent; without an instance, a new one handles the extras in onCreate
     * through handleBackFromIntent.
     */
    public static void startAfterOtherLogin(Activity context, String loginResult) {
        Intent intent = new Intent(context, VerifyAccountAndPhoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent_key_back_from", "other_login_success");
        intent.putExtra("login_result", loginResult);
        context.startActivity(intent);
    }

    /**
     * Same as startAfterOtherLogin, but the caller gets the activity result when requestCode is
     * positive.
     */
    public static void startForResultAfterLogin(Activity context, String loginResult, int requestCode) {
        Intent intent = new Intent(context, VerifyAccountAndPhoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent_key_back_from", "other_login_success");
        intent.putExtra("login_result", loginResult);
        // Zero or a negative code falls back to a plain start, so no result reaches the caller.
        if (requestCode > 0){
            context.startActivityForResult(intent, requestCode);
        } else{
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activityVerifyAccountAndPhone);

        // The presenters and dialog helper are built first, since any callback that follows may
        // reach them.
        verifyPresenter = new ChannelPresenter(this);
        thirdPartyPresenter = new LoginPresenter(this);
        authHelper = new AuthFirstController(this);
        progressHelper = new DialogHelper(this);

        // A login result in the launching intent is processed before views exist;
        // processLoginSuccess touches no views, so it can finish the activity right away.
        handleBackFromIntent(getIntent());
        // Must run before initViews, bindListeners and setupLoginPattern, which all read
        // verifyMode, the phone fields and the account.
        readIntentExtras(getIntent());
        initViews();
        bindListeners();
        // Set before setupLoginPattern so mode 3 can pick the focused field from whether the
        // account is empty.
        accountInput.setText(account);
        setupLoginPattern();

        // Sends one analytics event with the client parameters each time the activity is created.
        StatisticsReporter.report(this, "b_oa_2m38iglk_mc", "c_oa_keiig9aj", StatisticsReporter.getClientParams());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The DX login row starts hidden and is shown only when all four checks pass: the config flag
     * is on, the configured client id differs from the DX client id (case ignored), the login
     * pattern is 2 and select-account login is enabled.
     */
    private void initDxLogin() {
        dxLoginLayout = (RelativeLayout) findViewById(IdRes2.dxLoginLayout);
        dxLoginLayout.setVisibility(View.GONE);
        dxAuthView = findViewById(IdRes2.dxAuthView);

        boolean isDxClientIdMatch= AppInfo.getInstance().getDxClientId().equalsIgnoreCase(SsoSdk.getInstance().getConfig().getClientId());

        boolean isShowDXAuthLogin = SsoSdk.getInstance().getConfig().isShowDxAuthLogin();

        CommonUtils.logWithClassTag(this,"isShowDXAuthLogin:"+isShowDXAuthLogin+" isDxClientIdMatch:"+isDxClientIdMatch);
        if (isShowDXAuthLogin&&!isDxClientIdMatch&&AppInfo.getInstance().getLoginPattern() == 2&&SsoSdk.getInstance().isSelectAccountLoginEnabled()){
            dxLoginLayout.setVisibility(View.VISIBLE);
        }
        // The click listener is attached even when the row stays hidden.
        dxAuthView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                launchDaxiangLogin();
            }
        });

    }

    /**
     * Only the "other_login_success" value is acted on; a missing intent, a missing value or an
     * empty "login_result" returns without change.
     */
    private void handleBackFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String backFrom = intent.getStringExtra("intent_key_back_from");
        if (TextUtils.isEmpty(backFrom)) {
            return;
        }

        switch (backFrom) {
            case "other_login_success":
                //其他登录页面登录成功返回
                String loginResult = intent.getStringExtra("login_result");
                CommonUtils.logWithClassTag(this, "走了new intent中的 登录成功");
                if (TextUtils.isEmpty(loginResult)) {
                    return;
                }

                // optString and optInt supply "" or 0 for missing keys, so {"ssoid":"a","tgc":"b"}
                // still goes through with both expire times 0 and account ""; only malformed JSON
                // is logged and dropped.
                try {
                    JSONObject loginJsonObject = new JSONObject(loginResult);
                    processLoginSuccess(
                            loginJsonObject.optString("ssoid"),
                            loginJsonObject.optString("tgc"),
                            loginJsonObject.optInt("tgcCookieExpireTime"),
                            loginJsonObject.optString("tgcCookieName"),
                            loginJsonObject.optString("account"),
                            loginJsonObject.optString("firstLoginType"),
                            loginJsonObject.optLong("ssoIdExpireTime"),
                            loginJsonObject.toString()
                    );
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }

            default:
                break;
        }

    }

    /**
     * Absent string extras stay null, which the later TextUtils.isEmpty checks treat as empty.
     */
    private void readIntentExtras(Intent intent) {
        verifyMode = intent.getIntExtra("intent_key_to", 0);
        // 页面来源渠道
        fromSource = intent.getIntExtra("intent_key_from", 2);
        account = intent.getStringExtra("intent_key_account");
        fromTitle = intent.getStringExtra("intent_key_from_title");
        phoneNumber = intent.getStringExtra("intent_key_phone");
        internationalCode = intent.getStringExtra("intent_key_inter_code");
    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        // Runs first so the DX row's visibility is settled before the rest of the layout is wired.
        initDxLogin();
        rootLayout = (ConstraintLayout) findViewById(IdRes2.rootLayout);
        titleText = (TextView) findViewById(IdRes2.titleText);

        accountInput = (LoginEditText) findViewById(IdRes2.etAccount);
        phoneInput = (LoginEditText) findViewById(IdRes2.etPhone);
        loginButton = (Button) findViewById(IdRes2.loginButton);

        closeButton = (TextView) findViewById(IdRes2.closeButton);
        helpLinkView = (TextView) findViewById(IdRes2.helpLinkView);
        helpLinkAltView = (TextView) findViewById(IdRes2.helpLinkAltView);

        // With no config, the help link and close button keep their layout defaults.
        if (SsoSdk.getInstance().getConfig() != null) {
            boolean isHelpLinkAltEnable = SsoSdk.getInstance().getConfig().isHelpEnabled();
            if (!isHelpLinkAltEnable) {
                //禁用部分
                helpLinkAltView.setVisibility(View.GONE);
            }
            // Visible in pattern 1 always, and in pattern 2 only when the config asks for it; for
            // example pattern 2 with the flag off hides it.
            boolean isCloseButtonVisible = (2 == AppInfo.getInstance().getLoginPattern() && SsoSdk.getInstance().getConfig().isShowCloseButton())
                    || AppInfo.getInstance().getLoginPattern() == 1;
            if (isCloseButtonVisible) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }

        accountLabel = (TextView) findViewById(IdRes2.accountLabel);

        agreementText = (TextView) findViewById(IdRes2.agreementText);
        agreementContainer = findViewById(IdRes2.agreementContainer);
        agreementToggleArea = findViewById(IdRes2.agreementToggleArea);
        agreementCheckBox = (ImageView) findViewById(IdRes2.ivAgreement);

        // The selected state of the image is the agreement flag that the login button reads.
        agreementToggleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换同意按钮状态
                agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
            }
        });

        switchLoginView = (TextView) findViewById(IdRes2.switchLoginView);
        switchLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到账号登录页面
                String account = accountInput.getText().toString();
                // Hands the typed account to JTLoginActivity with an empty second value and
                // request code 100.
                JTLoginActivity.launchWithCredentials(VerifyAccountAndPhoneActivity.this, 1, account, "", 100);
            }
        });

    }

    /**
     * Modes 0 and 1 put the phone field above the account field; modes 2 and 4 hide the account
     * input and show the account as a label; mode 3 only picks the focused field; any other value
     * leaves the layout as inflated.
     */
    private void setupLoginPattern() {
        switch (verifyMode) {
            case 0:
                // Pattern 1 sets a fixed title and hides the switch link; pattern 2 takes title,
                // icon and styling from the config and shows the switch link.
                if (1 == AppInfo.getInstance().getLoginPattern()) {
                    titleText.setText(StringRes2.titleAccountLogin);
                    switchLoginView.setVisibility(View.INVISIBLE);//隐藏其他登录方式的切换
                } else if (2 == AppInfo.getInstance().getLoginPattern()) {
                    if (SsoSdk.getInstance().getConfig() != null) {
                        if (!SsoSdk.getInstance().getConfig().isShowTitleIcon()) {
                            titleText.setCompoundDrawables(null, null, null, null);
                        } else {
                            // setCompoundDrawables draws nothing without bounds, so the icon's
                            // bounds are set to its minimum size first.
                            Drawable normalLoginDrawable = getResources().getDrawable(DrawableRes2.drawableLoginIcon);
                            normalLoginDrawable.setBounds(0, 0, normalLoginDrawable.getMinimumWidth(), normalLoginDrawable.getMinimumHeight());
                            titleText.setCompoundDrawables(normalLoginDrawable, null, null, null);
                        }
                        titleText.setText(SsoSdk.getInstance().getConfig().getTitleText());
                        titleText.setTextColor(Color.parseColor("#222222"));
                        titleText.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    switchLoginView.setVisibility(View.VISIBLE);//显示其他登录方式的切换

                }
                //如果手机号或国家码为空，则让手机号输入框获取焦点
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(internationalCode)) {
                    phoneInput.requestInputFocus();
                } else {
                    // With the phone already filled in and locked, focus goes to the title so no
                    // input grabs it and opens the keyboard.
                    titleText.requestFocus();
                }

                // Runs on every gain of focus, so tabbing into the account field again repeats the
                // channel query while phone and country code are filled in.
                accountInput.addOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            return;
                        }
                        if (!TextUtils.isEmpty(phoneInput.getCountryCode()) && !TextUtils.isEmpty(phoneInput.getText())) {
                            //聚焦账号框，开始获取渠道信息
                            verifyPresenter.queryChannel(phoneInput.getCountryCode(),
                                    phoneInput.getText(),
                                    CommonUtils.buildDefaultLoginContext(VerifyAccountAndPhoneActivity.this));
                        }
                    }
                });

                // Cloned from the current layout so only the three connections change: phone under
                // the account label, account under phone, and the block below under account.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(rootLayout);
                constraintSet.connect(IdRes2.etPhone, ConstraintSet.TOP, IdRes2.accountLabel, ConstraintSet.BOTTOM);//调整位置
                constraintSet.connect(IdRes2.etAccount, ConstraintSet.TOP, IdRes2.etPhone, ConstraintSet.BOTTOM);//调整位置
                constraintSet.connect(IdRes2.layoutBelowAccount, ConstraintSet.TOP, IdRes2.etAccount, ConstraintSet.BOTTOM);//调整位置
                constraintSet.applyTo(rootLayout);

                // Entries with an empty title or link are skipped; a null or empty map leaves the
                // agreement row hidden and hasAgreement false.
                Map<String, String> protocolMap = SsoSdk.getInstance().getConfig().getAgreements();
                if (protocolMap != null && protocolMap.size() > 0) {
                    SpannableStringBuilder protocolString = new SpannableStringBuilder();
                    // i counts every entry, skipped ones included. The prefix goes before the first
                    // shown title, and a separator left after the last shown title is removed.
                    // Example: entries A and B give "我已阅读并同意 A、B".
                    int i = 0;
                    for (Map.Entry<String, String> entry : protocolMap.entrySet()) {
                        i++;
                        final String protocolTitle = entry.getKey();
                        final String protocolLink = entry.getValue();
                        if (TextUtils.isEmpty(protocolTitle) || TextUtils.isEmpty(protocolLink)) {
                            continue;
                        }
                        // The prefix is added once, before the first entry that is shown.
                        if (protocolString.length() == 0) {
                            protocolString.append("我已阅读并同意 ");
                        }
                        // start is taken before the title, so the link covers the title and its
                        // separator. With entries A and B, the 8-character prefix puts A's span at
                        // [8,10) over "A、" and B's at [10,11).
                        int start = protocolString.length();
                        protocolString.append(protocolTitle);
                        if (i != protocolMap.size()) {
                            protocolString.append("、");
                        }
                        LinkSpan protocolSpan = new LinkSpan(VerifyAccountAndPhoneActivity.this,
                                CommonUtils.getThemeColor(VerifyAccountAndPhoneActivity.this, ResourceIds.resourceId, Color.parseColor("#0A70F5")), false) {
                            @Override
                            public void onClick(View widget) {
                                CommonWebViewActivity.openUrl(VerifyAccountAndPhoneActivity.this, protocolLink);
                            }
                        };
                        // The span starts inclusive and ends exclusive, so text inserted at its
                        // start joins the link and text appended after it does not.
                        protocolString.setSpan(protocolSpan, start, protocolString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // Example: A shown and B skipped for an empty link gives "我已阅读并同意 A、";
                    // deleting the last character shrinks A's span to end at the title.
                    if (protocolString.length() > 0 && protocolString.charAt(protocolString.length() - 1) == '、') {
                        protocolString.delete(protocolString.length() - 1, protocolString.length());
                    }
                    // Only a non-empty builder shows the row; the login button then gets a 15 dp
                    // top margin to leave space for it.
                    if (protocolString.length() > 0) {
                        hasAgreement = true;
                        RelativeLayout.LayoutParams passwordLp = (RelativeLayout.LayoutParams) loginButton.getLayoutParams();
                        passwordLp.topMargin = (int) CommonUtils.dipToPx(this, 15.0F);
                        loginButton.setLayoutParams(passwordLp);

                        // LinkMovementMethod is what makes the LinkSpan clicks reach onClick; the
                        // white highlight color hides the pressed-link background.
                        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
                        agreementText.setText(protocolString);
                        agreementText.setHighlightColor(Color.parseColor("#ffffff"));
                        agreementContainer.setVisibility(View.VISIBLE);
                    }
                }

                String title = SsoSdk.getInstance().getConfig().getButtonGroupTitle();
                Map<String, View.OnClickListener> buttonMap = SsoSdk.getInstance().getConfig().getClickListeners();
                // The button group is added to the container only when the config supplies at
                // least one click listener, and is aligned to its bottom.
                if (buttonMap != null && buttonMap.size() > 0) {
                    RelativeLayout buttonContainerLayout = (RelativeLayout) findViewById(IdRes2.buttonContainerLayout);
                    ButtonGroupLayout buttonGroupLayout = new ButtonGroupLayout(this, buttonMap, title);
                    RelativeLayout.LayoutParams buttonGroupLp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    buttonGroupLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    buttonContainerLayout.addView(buttonGroupLayout, buttonGroupLp);
                }
                break;
            case 3:
                titleText.setText(StringRes2.titleVerifyPhone);
                LoginEditText editText ;
                // The account text was set in onCreate before this call, so an empty account takes
                // focus first, otherwise the phone field does.
                if (TextUtils.isEmpty(accountInput.getText())) {
                    editText =  accountInput;
                }else{
                    editText = phoneInput;
                }
                editText.requestInputFocus();
                break;
            case 2:
                titleText.setText(StringRes2.titleVerifyAccount);
                accountInput.setVisibility(View.GONE);
                // The account can't be edited in this mode; it is shown only as label text.
                accountLabel.setText("认证账号:" + account);
                accountLabel.setVisibility(View.VISIBLE);
                helpLinkView.setVisibility(View.VISIBLE);
                helpLinkAltView.setVisibility(View.GONE);
                break;
            // Same focus, channel query and field order as mode 0, without the pattern, agreement
            // or button-group setup.
            case 1:
                titleText.setText(StringRes2.titleInputPhone);
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(internationalCode)) {
                    phoneInput.requestInputFocus();
                } else {
                    titleText.requestFocus();
                }

                accountInput.addOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            return;
                        }
                        if (!TextUtils.isEmpty(phoneInput.getCountryCode()) && !TextUtils.isEmpty(phoneInput.getText())) {
                            //聚焦账号框，开始获取渠道信息
                            verifyPresenter.queryChannel(phoneInput.getCountryCode(),
                                    phoneInput.getText(),
                                    CommonUtils.buildDefaultLoginContext(VerifyAccountAndPhoneActivity.this));
                        }

                    }
                });
                ConstraintSet constraintSet2 = new ConstraintSet();
                constraintSet2.clone(rootLayout);
                constraintSet2.connect(IdRes2.etPhone, ConstraintSet.TOP, IdRes2.accountLabel, ConstraintSet.BOTTOM);//调整位置
                constraintSet2.connect(IdRes2.etAccount, ConstraintSet.TOP, IdRes2.etPhone, ConstraintSet.BOTTOM);//调整位置
                constraintSet2.connect(IdRes2.layoutBelowAccount, ConstraintSet.TOP, IdRes2.etAccount, ConstraintSet.BOTTOM);//调整位置
                constraintSet2.applyTo(rootLayout);
                break;
            // Identical to mode 2 apart from the title.
            case 4:
                titleText.setText(StringRes2.titleConfirmAccount);
                accountInput.setVisibility(View.GONE);
                accountLabel.setText("认证账号:" + account);
                accountLabel.setVisibility(View.VISIBLE);
                helpLinkView.setVisibility(View.VISIBLE);
                helpLinkAltView.setVisibility(View.GONE);
                break;
        }

        if (!TextUtils.isEmpty(fromTitle)) {
            titleText.setText(fromTitle);
        }
    }

    /**
     * With a preset phone and country code, the input is locked and the button enabled directly,
     * because the text watchers below are not yet attached when the phone text is set.
     */
    private void bindListeners() {
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(internationalCode)) {
            phoneInput.setInputEnabled(false);
            phoneInput.setText(phoneNumber);
            phoneInput.setCountryCode(internationalCode);
            loginButton.setEnabled(true);
        } else {
            if (verifyMode == 0) {
                // Mode 0 restores the last picked country code, saved by onActivityResult, with
                // "86" when none is saved.
                String internationalCode = PreferenceHelper.getInstance().getString("SSOCountryCode", "86");
                phoneInput.setCountryCode(internationalCode);
            }
            phoneInput.setOnCountryCodeClickListener(new LoginEditText.OnCountryCodeClickListener() {
                @Override
                public void onCountryCodeClick() {
                    Intent intent = new Intent(VerifyAccountAndPhoneActivity.this, CountryCodeActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_COUNTRY_CODE);
                }
            });
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both watchers apply the same rule: the button is enabled only while both the phone and
        // the account are non-empty.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(accountInput.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(accountInput.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With agreements shown, an unchecked box stops the request and shows a toast.
                if (hasAgreement && !agreementCheckBox.isSelected()) {
                    Toast.makeText(VerifyAccountAndPhoneActivity.this, "请勾选同意后再进行登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                //验证账号
                verifyPresenter.loadCurrentChannel(
                        accountInput.getText(),
                        phoneInput.getCountryCode(),
                        phoneInput.getText(),
                        CommonUtils.buildDefaultLoginContext(VerifyAccountAndPhoneActivity.this));
            }
        });

        // Both help links open the same contact chooser.
        helpLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showContactChooser(VerifyAccountAndPhoneActivity.this, progressHelper);
            }
        });
        helpLinkAltView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showContactChooser(VerifyAccountAndPhoneActivity.this, progressHelper);
            }
        });

        // Called on every layout pass, so keyboardShown keeps it to one slide per keyboard
        // opening.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();
                // 键盘高度估算，大于屏幕高度的1/3即认为键盘弹起
                int keyboardHeight = screenHeight - r.bottom;
                boolean isSoftInputShown = keyboardHeight > screenHeight / 3;
                // The button's bottom plus a 16 dp margin, measured before any translation,
                // because translationY leaves getBottom unchanged.
                int loginButtonVisibleBottom = (int) (loginButton.getBottom() + CommonUtils.dipToPx(16, VerifyAccountAndPhoneActivity.this.getResources().getDisplayMetrics()));
                if (isSoftInputShown) {
                    // 键盘弹起只处理一次
                    if (!keyboardShown) {
                        // Example at density 3: button bottom 1200 plus 48 px is 1248, above
                        // r.bottom 1100, so offset = -(148 + 48) = -196 and the layout slides up
                        // 196 px; if the button already sits above the keyboard, offset is 0 and
                        // nothing moves.
                        int offset = r.bottom < loginButtonVisibleBottom ? (int) -(loginButtonVisibleBottom - r.bottom + CommonUtils.dipToPx(16, VerifyAccountAndPhoneActivity.this.getResources().getDisplayMetrics())) : 0;
                        keyboardShown = true;
                        slideLayoutBy(offset);
                    }
                } else {
                    if (keyboardShown) {
                        keyboardShown = false;
                        resetLayoutPosition();
                    }
                }
            }
        });
    }

    /**
     * Receives the result JSON in the DX-client branch of processLoginSuccess; that branch neither
     * finishes the activity nor sets a result.
     */
    public void onLoginJsonReady(String loginJson) {
    }


    /**
     * A zero offset skips the animation; a non-zero one moves only the drawing position over 200
     * ms, not the layout.
     */
    private void slideLayoutBy(int offset) {
        if (offset == 0) {
            return;
        }
        rootLayout.animate()
                .translationY(offset)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Animates back to no translation whether or not a slide had happened.
     */
    private void resetLayoutPosition() {
        rootLayout.animate()
                .translationY(0)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Stores the TGC and its cookie name, renews the SSO cookie, builds the LoginResult JSON,
     * reports the login type and returns the JSON to the caller.
     */
    private void processLoginSuccess(String ssoid, String tgc, int tgcCookieExpireTime, String tgcCookieName,
                                     String account, String loginType, long ssoIdExpireTime, String loginJson) {
        CommonUtils.logWithClassTag(this,
                "VerifyAccountAndPhoneActivity   processLoginSuccess tgcCookieName: " + tgcCookieName);
        this.accountName = account;
        TgcStore.getInstance().setTgc(tgc);
        PreferenceHelper.getInstance().putString("key_tgc_cookie", tgcCookieName);
        // Throwable is caught so a cookie failure is only logged and the result is still
        // delivered.
        try {
            SsoCookieManager.getInstance().renewSsoid(tgcCookieExpireTime, tgcCookieName, tgc);
        } catch (Throwable e) {
            CommonUtils.logException(e);
        }
        try {
            Intent intent = new Intent();
            String resultAccount = this.accountName;
            // The client id comes from the current environment; an empty loginType is stored as
            // null and a null account as "".
            LoginResult loginResult = new LoginResult(ssoid, EnvManager.getCurrent().getClientId(),
                    resultAccount == null ? "" : resultAccount,
                    TextUtils.isEmpty(loginType) ? null : loginType, Long.valueOf(ssoIdExpireTime), loginJson);
            String loginResultJson = new Gson().toJson(loginResult);
            // The client parameter map gets "loginType" added before it is reported.
            Map map = StatisticsReporter.getClientParams();
            map.put("loginType", loginType);
            StatisticsReporter.report(this, "b_oa_494xqigx_mc", "c_oa_ionjuwce", map);
            if (BusinessUtils.isDxClient()) {
                onLoginJsonReady(loginResultJson);
            } else {
                // Cached before finishing, so the result outlives this activity; onBackPressed
                // clears the cache in pattern 2.
                LoginResultCache.getInstance().save(loginResultJson);
                intent.putExtra("login_result", loginResultJson);
                setResult(RESULT_OK, intent);
                finish();
            }
            // Runs in both branches, so the exit animation is set even when the activity stays
            // open.
            overridePendingTransition(AnimRes2.enterAnim, AnimRes2.exitAnim);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onTicketReceived(String code) {
        thirdPartyPresenter.loginDxAuth(this, code);
    }

    @Override
    public void onAuthError(int code, String msg) {
        // The code and message go to the warning screen with an empty third value.
        IAMWarningActivity.start(this, code, msg, "");
    }


    @Override
    public void onAccountChanged(@NonNull String account) {
        // Shows the service dialog built from the given string.
        progressHelper.showServiceDialog(account);
    }

    @Override
    public void onPasswordChanged(@NonNull String newPassword) {
        CommonUtils.logWithClassTag(this, "检查手机号和mis是否匹配 错误次数过多，得到一个警告" + newPassword);
        // The whole text gets the highlight color, from index 0 to its length; the dialog's only
        // button dismisses it.
        SpannableString hintMsg = new SpannableString(newPassword);
        hintMsg.setSpan(
                new ForegroundColorSpan(getResources().getColor(ColorRes2.colorHighlight)),
                0, newPassword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        AlertDialog.Builder passwordChangeBuilder = new AlertDialog.Builder(this);
        passwordChangeBuilder.setMessage(hintMsg);
        passwordChangeBuilder.setPositiveButton(getString(StringRes2.textOk),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        passwordChangeBuilder.show();
    }

    @Override
    public boolean checkCredentials(String loginType, String ouath2Url, String mtLoginType, String account) {
        if (1 == verifyMode) {
            if (TextUtils.isEmpty(account)) {
                return true;
            }
        } else {
            // An "sso" type or an empty OAuth2 URL stays on this screen; any other type with a URL
            // goes to the web page.
            if ("sso".equals(loginType) || TextUtils.isEmpty(ouath2Url)) {
                if (TextUtils.isEmpty(account)) {
                    //如果没有认证账号，直接认为校验通过
                    return true;
                }

            } else {
                CommonUtils.hideSoftInput(this);
                // Its token comes back through onActivityResult with request code 102.
                CommonWebViewActivity.openUrlForResult102(this, ouath2Url);
                return false;
            }
        }
        accountInput.setText(account);//更新默认账号
        return true;
    }

    @Override
    public void onFactorsRequired(int code, String message, String templateName, List<String> factors, String authToken,
                                  String accessToken, List<AuthFactor> factorList) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked code is saved under "SSOCountryCode" and shown at once; bindListeners reads
        // that key in mode 0.
        if (requestCode == REQUEST_CODE_COUNTRY_CODE && data != null && resultCode == RESULT_OK) {
            String countryCode = data.getStringExtra("country_code");
            PreferenceHelper.getInstance().putString("SSOCountryCode", countryCode);
            phoneInput.setCountryCode(countryCode);
        } else if (requestCode == 102 && data != null && resultCode == RESULT_OK) {
            String token = data.getStringExtra("token");
            if (!TextUtils.isEmpty(token)) {
                //走流程登录认证
                verifyPresenter.authThirdLogin(token, CommonUtils.buildDefaultLoginContext(VerifyAccountAndPhoneActivity.this));
            }

        }
    }

    @Override
    public void onLoginSuccess(@NotNull LoginResponse response) {
        if (1 == AppInfo.getInstance().getLoginPattern()) {
            CommonUtils.logWithClassTag(this, "三方passport登录成功");
            try {
                JTLoginActivity.launchOtherLoginSuccess(this, BusinessUtils.buildLoginJson(response.getData()));
                finish();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        } else if (2 == AppInfo.getInstance().getLoginPattern() && response != null && response.getData() != null) {
            try {
                String loginJson = BusinessUtils.buildLoginJson(response.getData());
                processLoginSuccess(response.getData().getSsoid(),
                        response.getData().getTgc(),
                        response.getData().getTgcCookieExpireTime(),
                        response.getData().getTgcCookieName(),
                        response.getData().getAccount(),
                        response.getData().getFirstLoginType(),
                        response.getData().getSsoIdExpireTime(),
                        loginJson
                );
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * 处理登录相关
     */
    @Override
    public void onLoginWithToken(LoginResponse loginResponse, String token) {
        String loginJson = BusinessUtils.buildLoginJson(loginResponse.getData());

        processLoginSuccess(loginResponse.getData().getSsoid(),
                loginResponse.getData().getTgc(),
                loginResponse.getData().getTgcCookieExpireTime(),
                loginResponse.getData().getTgcCookieName(),
                loginResponse.getData().getAccount(),
                loginResponse.getData().getFirstLoginType(),
                loginResponse.getData().getSsoIdExpireTime(),
                loginJson
        );
    }

    @Override
    public void onLoginError(LoginResponse response) {
        // Shows the server message for a long toast and hides the progress dialog.
        Toast.makeText(VerifyAccountAndPhoneActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
        hideProgress();
    }

    @Override
    public void onAccountBound(LoginResponse response) {

    }

    @Override
    public void showProgress() {
        progressHelper.showProgress("请稍候");
    }

    @Override
    public void hideProgress() {
        progressHelper.dismissLoading();
    }

    @Override
    public void showTip(String url) {
        CommonWebViewActivity.openPage(this, url);
    }

    @Override
    public void onVerifyError(int code, String msgKey, String msgValue) {
        // Both message parts go to the warning screen.
        IAMWarningActivity.start(this, code, msgKey, msgValue);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (2 == AppInfo.getInstance().getLoginPattern()) {
            LoginResultCache.getInstance().clear();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialogs still open and disposes the presenter's work so no callback
        // reaches a destroyed activity.
        super.onDestroy();
        progressHelper.dismissDialogs();
        verifyPresenter.disposeAll();
    }

    @Override
    public boolean isValidInput(String username) {
        if (1 == verifyMode) {
            progressHelper.showConfirmDialog(getString(StringRes2.dialogTitleForgotPassword),
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            //修改密码
                            EnvManager.EnvConfig env = EnvManager.getCurrent();
                            String forgotPasswordUrl;
                            // Dev and both test environments get the test recovery page; any other
                            // environment gets the production one.
                            if ((env instanceof EnvManager.DevEnvConfig)
                                    || (env instanceof EnvManager.TestEnvConfigAlt)
                                    || (env instanceof EnvManager.TestEnvConfig)) {
                                forgotPasswordUrl = "http://account.test.example/pwdFind?redirect_url=http%3A%2F%2Faccount.test.example%2Flogin%3Fredirect_url%3Dhttp%253A%252F%252Fim.test.example";
                            } else {
                                forgotPasswordUrl = "https://messenger.example/home/pwdFind?redirect_url=https%3A%2F%2Fmessenger.example%2Fhome%2Flogin%3Fredirect_url%3Dhttps%253A%252F%252Fmessenger.example";
                            }
                            CommonWebViewActivity.openUrl(VerifyAccountAndPhoneActivity.this, forgotPasswordUrl);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, getString(StringRes2.textCancel), getString(StringRes2.textConfirm)
            );
            accountInput.setText(username);
            return true;
        }
        return false;
    }

    @Override
    public void onCredentialsSubmitted(String loginId, String password) {
    }


    @Override
    public void needDegraded() {
        //降级时提示后跳转到账号登录页面
        Toast.makeText(this, StringRes2.messageDegraded, Toast.LENGTH_SHORT).show();
        // Opens the account login screen without finishing this one.
        JTLoginActivity.launchLogin(this);
    }

    @Override
    public void showHint(String error) {
        // Logs the error and shows it in a short toast.
        CommonUtils.logWithClassTag(this, "checkedPhoneAndMisFailed 检查手机号和mis是否匹配失败" + error);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the back-from result is handled; setIntent is not called and readIntentExtras is
        // not rerun, so mode and prefilled fields keep their first values.
        handleBackFromIntent(intent);
    }

    @Override
    protected void onPause() {
        // The page timer stops before super.onPause; modes 0 and 1 each record their own event,
        // and other modes record none.
        StatisticsFacade.stopPage(PageUtils.getPageName(this));
        super.onPause();

        switch (verifyMode) {
            case 0:
                StatisticsReporter.recordEvent(this, "c_oa_e82mgbkk",
                        StatisticsReporter.getClientParams()
                );
                break;
            case 1:
                StatisticsReporter.recordEvent(this, "c_oa_2bhop9hs",
                        StatisticsReporter.getClientParams()
                );
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // The page timer starts before super.onResume, and the account login setting is fetched
        // again on every resume.
        StatisticsFacade.startPage(PageUtils.getPageName(this));
        super.onResume();

        switch (verifyMode) {
            case 0:
                StatisticsReporter.recordTiming(this, "c_oa_e82mgbkk",
                        StatisticsReporter.getClientParams()
                );
                break;
            case 1:
                StatisticsReporter.recordTiming(this, "c_oa_2bhop9hs",
                        StatisticsReporter.getClientParams()
                );
                break;
            default:
                break;
        }
        SsoSdk.getInstance().fetchAccountLoginSetting();

    }

    @Override
    public void showLoading() {
        CommonUtils.logWithClassTag(this, "检查手机号和mis是否匹配 需要图形验证码");

        //弹出图形验证码框
        ImageCaptchaFragment imageCaptchaFragment = ImageCaptchaFragment.newInstance(accountInput.getText());
        imageCaptchaFragment.setCallback(new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                verifyPresenter.checkPhoneAndMis(
                        phoneInput.getCountryCode() + "-" + phoneInput.getText(), //手机号
                        accountInput.getText(), //输入的mis账号
                        CommonUtils.buildDefaultLoginContext(VerifyAccountAndPhoneActivity.this),
                        null//图形验证码为空
                );
            }

            @Override
            public void onCancel() {

            }
        });
        // commitAllowingStateLoss lets the dialog be added even after the state is saved, where a
        // plain commit would throw.
        getFragmentManager().beginTransaction().add(imageCaptchaFragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
    }

    @Override
    public void hideLoading() {
        CommonUtils.logWithClassTag(this, "检查手机号和mis是否匹配成功");
        Intent intent = new Intent(this, SmsCaptchaCodeActivity.class);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_PHONE_NUMBER_KEY, phoneInput.getText());
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_COUNTRY_CODE_KEY, phoneInput.getCountryCode());
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_ACCOUNT_KEY, accountInput.getText());
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_FROM_KEY, verifyMode);
        startActivity(intent);
    }

    @Override
    public void onSmsFailed(int code, String message, String sessionId) {
        // Shows the message for a long toast and hides progress; the session id is not used.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        hideProgress();
    }

}
