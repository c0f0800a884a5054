/*
 * Runs an email-account login screen: the user types an account, may have to tick an agreement
 * line, and Next hands the account to EmailCodeLoginActivity. onCreate builds the presenter and
 * loading dialog, checks the launch intent for a login result, then reads extras, looks up views,
 * attaches listeners and tailors the layout from the SDK config and the app's login pattern.
 * Pattern-2 logins reported to onLoginSuccess, and results delivered back by intent, both end in
 * processLoginSuccess. That method stores the ticket and cookie data and returns a JSON
 * LoginResult to the caller. The root layout also slides up while the soft keyboard would cover
 * the Next button.
 */
package com.meituan.ssologin.view.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meituan.ssologin.AttrIds;
import com.meituan.ssologin.EnvManager;
import com.meituan.ssologin.R;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.LoginResult;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.ThirdLoginPresenter;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.utils.PreferenceHelper;
import com.meituan.ssologin.utils.TgcStore;
import com.meituan.ssologin.utils.business.BusinessUtils;
import com.meituan.ssologin.utils.business.LoginResultCache;
import com.meituan.ssologin.utils.business.SsoCookieManager;
import com.meituan.ssologin.view.activity.CommonWebViewActivity;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.SsoBaseActivity;
import com.meituan.ssologin.view.api.ProgressView;
import com.meituan.ssologin.view.widget.ButtonGroupLayout;
import com.meituan.ssologin.view.widget.LinkSpan;
import com.meituan.ssologin.view.widget.LoginEditText;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailLoginActivity extends SsoBaseActivity implements ProgressView {
    /**
     * Request code checked in onActivityResult; an OK result under it with a non-empty "token"
     * extra starts third-party auth through the presenter.
     */
    private static final int REQUEST_CODE_EMAIL_AUTH = 102;

    private ConstraintLayout rootLayout;
    private TextView titleText;
    private TextView subtitleText;
    private LoginEditText accountInput;
    private Button nextButton;
    private TextView backButton;
    private TextView forgotButton;
    private TextView switchLoginText;
    private TextView agreementText;
    private View agreementLayout;
    private View agreementCheckArea;
    private ImageView agreementCheckBox;

    private DialogHelper loadingHelper;
    private ThirdLoginPresenter presenter;

    /**
     * Read from "intent_key_to", default 0; only the value 0 runs the pattern-specific setup in
     * setupLoginView.
     */
    private int loginTarget;
    private int fromType;
    private String fromTitle;
    private String phone;
    private String interCode;


    /**
     * True while the layout counts as shifted for the keyboard, so the global-layout listener
     * reacts only to show and hide transitions, not to every layout pass.
     */
    private boolean keyboardShown = false;


    /**
     * Set true only when setupLoginView builds a non-empty agreement line; Next then refuses to
     * continue until the check box is selected.
     */
    private boolean agreementRequired;
    /**
     * Last account received by processLoginSuccess; a null value is written into the LoginResult
     * as "".
     */
    private String account;

    /**
     * Must run after findViews, because every listener here dereferences view fields that method
     * assigns.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only while the field holds text.
                nextButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check box's selected state is toggled by the check area set up in findViews;
                // without an agreement line this check is skipped entirely.
                if (agreementRequired && !agreementCheckBox.isSelected()) {
                    Toast.makeText(EmailLoginActivity.this, "请勾选同意后再进行登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The raw field text, untrimmed, goes to the code-login screen, and this activity
                // is not finished.
                EmailCodeLoginActivity.start(EmailLoginActivity.this, accountInput.getText().toString());
            }
        });
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showContactChooser(EmailLoginActivity.this, loadingHelper);
            }
        });

        // Fires on every layout pass of the window, including keyboard open and close, so each
        // pass re-measures the visible frame against the root view's height.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(rect);


                int screenHeight = rootLayout.getRootView().getHeight();


                // Height of the window hidden below the visible frame; near zero when no keyboard
                // is open.
                int keypadHeight = screenHeight - rect.bottom;

                // Only a covered area larger than a third of the screen counts as a keyboard, so
                // smaller insets do not trigger the shift.
                int threshold = screenHeight / 3;

                // Next button's bottom plus a 16dp margin, converted to pixels.
                int nextButtonBottom = (int) (nextButton.getBottom() + CommonUtils.dipToPx(16, getResources().getDisplayMetrics()));
                if (keypadHeight > threshold) {

                    if (!keyboardShown) {
                        int delta = 0;
                        // Example: screen 1920, rect.bottom 1000, so keypadHeight 920 > 640;
                        // button bottom 1100 plus 48px (16dp at density 3) gives 1148, so delta =
                        // -(1148 - 1000 + 48) = -196 and the layout rises 196px. If the button is
                        // already above the frame, delta stays 0, shiftLayout does nothing, yet
                        // the flag is still set.
                        if (rect.bottom < nextButtonBottom) {
                            // 上移页面,保持按钮紧贴键盘
                            delta = (int) -(nextButtonBottom - rect.bottom + CommonUtils.dipToPx(16, getResources().getDisplayMetrics()));
                        }
                        keyboardShown = true;
                        shiftLayout(delta);
                    }
                } else {

                    // The layout is animated back only after a recorded show, so repeated
                    // no-keyboard passes do nothing.
                    if (keyboardShown) {
                        keyboardShown = false;
                        resetLayout();
                    }
                }
            }
        });
    }


    /**
     * Acts only when "intent_key_back_from" is "other_login_success" and "login_result" is
     * non-empty. It is called from onCreate before any view lookup, which works because
     * processLoginSuccess touches no views.
     */
    private void handleNewIntent(Intent intent) {
        if (intent != null) {
            String intentBackFrom = intent.getStringExtra("intent_key_back_from");
            if (TextUtils.isEmpty(intentBackFrom)) {
                return;
            }
            if ("other_login_success".equals(intentBackFrom)) {
                String result = intent.getStringExtra("login_result");
                CommonUtils.logWithClassTag(this, "走了new intent中的 登录成功");
                if (TextUtils.isEmpty(result)) {
                    return;
                }


                try {
                    // Missing keys fall back to the opt defaults, "" for strings and 0 for
                    // numbers, instead of failing; only malformed JSON reaches the catch, where it
                    // is logged and the screen stays open. The raw string is also passed on whole
                    // as the result payload.
                    JSONObject localJSONObject = new JSONObject(result);
                    String ssoid = localJSONObject.optString("ssoid");
                    String tgc = localJSONObject.optString("tgc");
                    int tgcCookieExpireTime = localJSONObject.optInt("tgcCookieExpireTime");
                    String tgcCookieName = localJSONObject.optString("tgcCookieName");
                    String account = localJSONObject.optString("account");
                    String firstLoginType = localJSONObject.optString("firstLoginType");
                    long ssoIdExpireTime = localJSONObject.optLong("ssoIdExpireTime");
                    processLoginSuccess(ssoid, tgc, tgcCookieExpireTime, tgcCookieName, account, firstLoginType, ssoIdExpireTime, result);
                } catch (JSONException exception) {
                    CommonUtils.logException(exception);
                }

            }
        }
    }

    /**
     * All customisation needs loginTarget 0; the fromTitle override at the end applies in every
     * case and, running last, wins over any title set above.
     */
    private void setupLoginView() {

        if (loginTarget == 0) {
            // Pattern 1 keeps the default title and hides the switch link, with INVISIBLE keeping
            // its space. Pattern 2 takes title, icon and styling from the SDK config when one
            // exists and shows the switch link. Any other value leaves both as the layout has
            // them.
            if (1 == AppInfo.getInstance().getLoginPattern()) {
                titleText.setText(getString(R.string.sl_title_text));
                switchLoginText.setVisibility(View.INVISIBLE);
            } else if (2 == AppInfo.getInstance().getLoginPattern()) {

                if (SsoSdk.getInstance().getConfig() != null) {
                    if (!SsoSdk.getInstance().getConfig().isShowTitleIcon()) {
                        titleText.setCompoundDrawables(null, null, null, null);
                    } else {
                        Drawable arrowDrawable = getResources().getDrawable(R.drawable.sl_com_action_close_big_arrow);
                        // 设置图片的大小
                        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                        // setCompoundDrawables draws with the drawable's own bounds, so the
                        // setBounds call above is what gives the arrow a visible size.
                        titleText.setCompoundDrawables(arrowDrawable, null, null, null);
                    }
                    titleText.setText(SsoSdk.getInstance().getConfig().getTitleText());
                    titleText.setTextColor(Color.parseColor("#222222"));
                    titleText.setTypeface(Typeface.DEFAULT_BOLD);
                }
                switchLoginText.setText(getString(R.string.sl_send_switch_login));
                switchLoginText.setVisibility(View.VISIBLE);
            }


            // With both phone and international code supplied, focus goes to the title instead of
            // the account field.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(interCode)) {

                titleText.requestFocus();
            }

            accountInput.addOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                }
            });


            // In ConstraintSet, 3 is TOP and 4 is BOTTOM, so the title's top is pinned to the
            // input's bottom; cloning first keeps every other constraint of the current layout.
            ConstraintSet mConstraintSet = new ConstraintSet();
            mConstraintSet.clone(rootLayout);
            mConstraintSet.connect(R.id.titleId, 3, R.id.accountInputId, 4);
            mConstraintSet.applyTo(rootLayout);

            Map<String, String> agreements = SsoSdk.getInstance().getConfig() != null ? SsoSdk.getInstance().getConfig().getAgreements() : null;

            // Builds one clickable line from the agreements map in its iteration order: each key
            // is the link text and its value the URL opened in CommonWebViewActivity. Entries with
            // empty text or URL are skipped.
            if (agreements != null && agreements.size() > 0) {
                int i = 0;

                SpannableStringBuilder spannableString = new SpannableStringBuilder();

                for (Map.Entry<String, String> entry : agreements.entrySet()) {
                    // i counts every entry, skipped ones included, so it equals agreements.size()
                    // only on the map's final entry.
                    i++;
                    String text = entry.getKey();

                    final String url = entry.getValue();
                    if (TextUtils.isEmpty(text) || TextUtils.isEmpty(url)) {
                        continue;
                    }
                    // The lead-in text is added before the first link that is shown. The
                    // enumeration comma is appended inside the span range, so each link also
                    // covers its trailing separator.
                    if (spannableString.length() == 0) {
                        spannableString.append("我已阅读并同意 ");
                    }
                    final int start = spannableString.length();
                    spannableString.append(text);
                    if (i != agreements.size()) {
                        spannableString.append("、");
                    }
                    final int end = spannableString.length();
                    LinkSpan clickableSpan = new LinkSpan(this, CommonUtils.getThemeColor(this, R.attr.sl_filterIconColor, Color.parseColor("#0A70F5")), false) {
                        @Override
                        public void onClick(View widget) {
                            // Each span's click handler captures its own entry's url through the
                            // final local.
                            CommonWebViewActivity.openUrl(EmailLoginActivity.this, url);
                        }
                    };
                    spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                }
                // When the map's last entry is skipped, the previous link still carries its
                // separator, so it is dropped here. Example: {A:urlA, B:urlB, C:""} gives a line
                // ending "A、B、", trimmed to "A、B".
                if (spannableString.length() > 0 && spannableString.charAt(spannableString.length() - 1) == '、') {
                    spannableString.delete(spannableString.length() - 1, spannableString.length());
                }
                if (spannableString.length() > 0) {
                    // Only a visible agreement line makes the tick mandatory; an empty or
                    // all-invalid map leaves Next unguarded.
                    agreementRequired = true;


                    // The cast throws ClassCastException if the button's parent is not a
                    // RelativeLayout; the top margin becomes 15dp in pixels.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
                    layoutParams.topMargin = (int) CommonUtils.dpToPx(this, 15.0F);
                    nextButton.setLayoutParams(layoutParams);
                    // LinkMovementMethod lets the spans receive taps; the highlight color for a
                    // pressed link is set to white.
                    agreementText.setMovementMethod(LinkMovementMethod.getInstance());
                    agreementText.setText(spannableString);
                    agreementText.setHighlightColor(Color.parseColor("#ffffff"));
                    agreementLayout.setVisibility(View.VISIBLE);

                }
            }

            String title = SsoSdk.getInstance().getConfig() != null ? SsoSdk.getInstance().getConfig().getButtonGroupTitle() : null;
            Map<String, View.OnClickListener> buttons = SsoSdk.getInstance().getConfig() != null ? SsoSdk.getInstance().getConfig().getClickListeners() : null;
            // Config buttons are rendered as one ButtonGroupLayout under the config's group title,
            // pinned to the bottom of buttonLayoutId; -1 is RelativeLayout.TRUE. Nothing is added
            // when the map is null or empty.
            if (null != buttons && buttons.size() > 0) {
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.buttonLayoutId);

                ButtonGroupLayout buttonGroupLayout = new ButtonGroupLayout(this, buttons, title);


                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                relativeLayout.addView(buttonGroupLayout, relativeLayoutParams);

            }


        }
        if (!TextUtils.isEmpty(fromTitle)) {
            titleText.setText(fromTitle);
        }
    }


    /**
     * Absent extras give target 0 and from 2; string extras stay null. Must run before
     * setupLoginView, which branches on these fields.
     */
    private void readIntentExtras(Intent intent) {
        loginTarget = intent.getIntExtra("intent_key_to", 0);
        fromType = intent.getIntExtra("intent_key_from", 2);
        fromTitle = intent.getStringExtra("intent_key_from_title");
        phone = intent.getStringExtra("intent_key_phone");
        interCode = intent.getStringExtra("intent_key_inter_code");
    }

    /**
     * Assigns every view field the other setup methods use, so it must run before bindListeners
     * and setupLoginView.
     */
    private void findViews() {
        rootLayout = findViewById(R.id.rootLayoutId);
        titleText = findViewById(R.id.titleTextId);
        titleText.setText(getString(R.string.sl_title_text));
        accountInput = findViewById(R.id.accountInputId);
        accountInput.getEditText().setHint(getString(R.string.sl_account_hint));
        nextButton = findViewById(R.id.nextButtonId);
        nextButton.setText(getString(R.string.sl_send_next));
        backButton = findViewById(R.id.backButtonId);
        forgotButton = findViewById(R.id.forgotButtonId);
        forgotButton.setText(getString(R.string.sl_forget_action_text));

        if (SsoSdk.getInstance().getConfig() != null) {
            if (!SsoSdk.getInstance().getConfig().isShowForgetPassword()) {
                forgotButton.setVisibility(View.GONE);
            }
            // Back shows for pattern 1, or for pattern 2 when the config enables the close button;
            // with no SDK config, back and forgot keep the layout's visibility.
            if ((2 == AppInfo.getInstance().getLoginPattern() && SsoSdk.getInstance().getConfig().isShowCloseButton()) || (AppInfo.getInstance().getLoginPattern() == 1)) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
        }

        subtitleText = findViewById(R.id.subtitleTextId);
        agreementText = findViewById(R.id.agreementTextId);
        agreementLayout = findViewById(R.id.agreementLayoutId);
        agreementCheckArea = findViewById(R.id.agreementCheckAreaId);
        agreementCheckBox = findViewById(R.id.agreementCheckBoxId);
        // Tapping the whole check area, not only the icon, flips the selected state that the Next
        // handler reads.
        agreementCheckArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
            }
        });

        switchLoginText = findViewById(R.id.switchLoginTextId);
        switchLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens JTLoginActivity with whatever account is typed so far; this screen is not
                // finished.
                JTLoginActivity.launchWithCredentials(
                        EmailLoginActivity.this,
                        1,
                        accountInput.getText().toString(), "", 100);
            }
        });
    }

    /**
     * A zero delta is a no-op. The move animates translationY over 200ms, so measured view
     * positions such as nextButton.getBottom() are unchanged.
     */
    private void shiftLayout(int delta) {
        if (delta == 0) {
            return;
        }
        rootLayout.animate().translationY(delta).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Always returns to translation 0, whatever delta was applied.
     */
    private void resetLayout() {
        rootLayout.animate().translationY(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Sets "intent_key_to" to 0 explicitly, matching its default, so the full setup in
     * setupLoginView runs.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, EmailLoginActivity.class);
        intent.putExtra("intent_key_to", 0);
        activity.startActivity(intent);
    }

    @Override
    public void onLoginSuccess(@NotNull LoginResponse loginResponse) {
        try {
            String loginResult = BusinessUtils.buildLoginJson(loginResponse.getData());
            if (1 == AppInfo.getInstance().getLoginPattern()) {
                CommonUtils.logWithClassTag(this, "三方passport登录成功");
                JTLoginActivity.launchOtherLoginSuccess(this, loginResult);
                finish();
            } else if (2 == AppInfo.getInstance().getLoginPattern() && loginResponse.getData() != null) {
                processLoginSuccess(loginResponse.getData().getSsoid(), loginResponse.getData().getTgc(), loginResponse.getData().getTgcCookieExpireTime(),
                        loginResponse.getData().getTgcCookieName(), loginResponse.getData().getAccount(), loginResponse.getData().getFirstLoginType(), loginResponse.getData().getSsoIdExpireTime(), loginResult);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void hideProgress() {
        loadingHelper.dismissLoading();
    }

    @Override
    public void showHint(String message) {
        // The log prefix is fixed whatever the message; the message itself is shown unchanged in a
        // toast.
        CommonUtils.logWithClassTag(this, "checkedPhoneAndMisFailed 检查手机号和mis是否匹配失败" + message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void onLoginResultReady(String resultJson) {
    }

    /**
     * The ticket, cookie name and cookie renewal are stored before the result is built, so they
     * persist even if the JSON step throws. Gson serialises the LoginResult with the current
     * environment's client id; an empty firstLoginType becomes null and a null account becomes "".
     */
    private void processLoginSuccess(String ssoid, String tgc, int tgcCookieExpireTime, String tgcCookieName, String account, String firstLoginType, long ssoIdExpireTime, String result) {
        CommonUtils.logWithClassTag(this, "VerifyAccountAndPhoneActivity   processLoginSuccess 走了processLoginSuccess");

        //记录一些常见的数据,比如account,tgc,tgcCookieName
        this.account = account;
        TgcStore.getInstance().setTgc(tgc);
        PreferenceHelper.getInstance().putString("key_tgc_cookie", tgcCookieName);
        SsoCookieManager.getInstance().renewSsoid(tgcCookieExpireTime, tgcCookieName, tgc);

        try {
            Intent data = new Intent();
            Gson gson = new Gson();

            String info = gson.toJson(new LoginResult(
                    ssoid,
                    EnvManager.getCurrent().getClientId(),
                    this.account == null ? "" : this.account,
                    TextUtils.isEmpty(firstLoginType) ? null : firstLoginType,
                    ssoIdExpireTime,
                    result));
            // In the isDxClient branch the result goes to onLoginResultReady and the activity
            // stays open; otherwise it is cached, returned as the "login_result" extra with
            // RESULT_OK, and the activity finishes.
            if (BusinessUtils.isDxClient()) {
                onLoginResultReady(info);
            } else {
                LoginResultCache.getInstance().save(info);
                data.putExtra("login_result", info);
                setResult(Activity.RESULT_OK, data);

                finish();
            }

            // finish the activity with disappearing animation
            overridePendingTransition(AttrIds.attrIdTertiary, AttrIds.attrIdPrimary);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void needDegraded() {
        Toast.makeText(this, getString(R.string.sl_degraded_message), Toast.LENGTH_SHORT).show();
        JTLoginActivity.launchLogin(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    data.getStringExtra("country_code");
                }
            }
        } else if (requestCode == REQUEST_CODE_EMAIL_AUTH && data != null && resultCode == RESULT_OK) {
            // Only an OK result with a non-empty "token" starts authThirdLogin, with a default
            // login context built from this activity.
            String token = data.getStringExtra("token");
            if (!TextUtils.isEmpty(token)) {
                presenter.authThirdLogin(token, CommonUtils.buildDefaultLoginContext(this));
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_activity_email_login);
        presenter = new ThirdLoginPresenter(this);
        loadingHelper = new DialogHelper(this);
        handleNewIntent(getIntent());

        readIntentExtras(getIntent());
        findViews();
        bindListeners();
        setupLoginView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingHelper.dismissDialogs();
        presenter.disposeAll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SsoSdk.getInstance().fetchAccountLoginSetting();
    }

    @Override
    public void showProgress() {
        loadingHelper.showProgress(getString(R.string.sl_loading_message));
    }
}
