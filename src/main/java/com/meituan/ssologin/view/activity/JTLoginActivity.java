/*
 * Runs the password login screen. On creation it looks up the views, reads the launching intent's
 * type and extras to decide which controls show and whether to log in at once, and then attaches
 * the click, text and keyboard-layout listeners. Login requests go to a LoginPresenter, and
 * outcomes come back through the CredentialView methods implemented here. Every success funnels
 * into handleLoginSuccess, which stores the ticket cookie and then returns, forwards or relaunches
 * with the result, depending on loginType and AppInfo's login pattern. Static launchers build the
 * intents, and onNewIntent reacts to the intent_key_back_from marker they set.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meituan.ssologin.EnvManager;
import com.meituan.ssologin.AttrIds;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.DrawableRes2;
import com.meituan.ssologin.ResourceIds;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.StringRes2;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.LoginResult;
import com.meituan.ssologin.entity.SSOInfo;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.LoginPresenter;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.utils.PreferenceHelper;
import com.meituan.ssologin.utils.SafeClickListener;
import com.meituan.ssologin.utils.StatisticsReporter;
import com.meituan.ssologin.utils.TgcStore;
import com.meituan.ssologin.utils.business.AccountActions;
import com.meituan.ssologin.utils.business.BusinessUtils;
import com.meituan.ssologin.utils.business.LoginResultCache;
import com.meituan.ssologin.utils.business.SsoCookieManager;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.activity.login.EmailLoginActivity;
import com.meituan.ssologin.view.api.CredentialView;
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

public class JTLoginActivity extends SsoBaseActivity implements CredentialView {

	protected LoginEditText usernameInput;

	protected LoginEditText passwordInput;

	private TextView smsLoginText;

	private TextView helpLink;

	private TextView phoneHelpLink;

	private TextView phoneHintText;

	private TextView agreementText;

	private ImageView agreementCheckBox;

	private View agreementLayout;

	private TextView registerText;

	private Button loginButton;

	private View dxAuthView;

	private TextView titleText;

	private TextView skipText;

	private View backView;

	private RelativeLayout rootLayout;

	/**
	 * Set when the layout listener first sees the keyboard open and cleared when it closes, so the
	 * shift and restore animations each run once per transition rather than on every layout pass.
	 */
	private boolean keyboardShown;

	private LoginPresenter presenter;

	private DialogHelper dialogHelper;

	/**
	 * Screen mode read from intent_key_type, defaulting to 1 when the extra is absent. Type 2
	 * calls loginAuthPwd with the username field locked, types 3 and 5 open password reset, type 4
	 * goes to factor authentication, and type 1 is the full login layout.
	 */
	private int loginType = 1;

	/**
	 * True only after configureForIntent has built non-empty agreement text; the login button then
	 * refuses to proceed until the checkbox is selected.
	 */
	private boolean hasAgreement;

	private View agreementToggleView;

	private View bottomAnchorView;

	/**
	 * Last account passed to handleLoginSuccess; it is put into the LoginResult, with null turned
	 * into an empty string.
	 */
	private String account;

	/**
	 * Takes over the auth-factor list when factor auth is enabled in the config; used from
	 * configureForIntent type 4 and from onFactorsRequired.
	 */
	private AuthFirstController secondFactorHelper;

	/**
	 * Brings this screen back with a back_from_degraded marker. CLEAR_TOP together with SINGLE_TOP
	 * makes Android deliver the intent to an instance already on the stack through onNewIntent
	 * instead of stacking a new one. Under isDxClient the screen is reached through a VIEW intent
	 * on the custom URI, limited to this app's package, and the caller is kept; otherwise an
	 * explicit intent is used and the caller finishes.
	 */
	public static void launchLogin(Activity activity) {
		Intent intent;
		if (BusinessUtils.isDxClient()) {
			final String scheme = "mtdaxiang://www.meituan.com/sso/newlogin";
			Uri uri = Uri.parse(scheme);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage(activity.getPackageName());
			intent.setData(uri);
		} else {
			intent = new Intent(activity, JTLoginActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("intent_key_back_from", "back_from_degraded");
		activity.startActivity(intent);
		if (!BusinessUtils.isDxClient()) {
			activity.finish();
		}
	}

	/**
	 * Enables login only while both fields hold text. Whitespace counts as text here, so a
	 * blank-only entry passes this gate and is rejected later by attemptLogin's trimmed check.
	 */
	private void updateLoginButtonState() {
		boolean enable = !TextUtils.isEmpty(usernameInput.getText()) &&
		                 !TextUtils.isEmpty(passwordInput.getText());
		loginButton.setEnabled(enable);
	}

	/**
	 * Attaches every interactive listener. onCreate calls it after configureForIntent, so any
	 * auto-login started by fillCredentials runs before these watchers exist.
	 */
	private void bindListeners() {
		backView.setOnClickListener(new SafeClickListener() {
			@Override
			protected void onSafeClick(View view) {
				onBackPressed();
			}
		});
		helpLink.setOnClickListener(new SafeClickListener() {
			@Override
			protected void onSafeClick(View view) {
				CommonUtils.showContactChooser(JTLoginActivity.this, dialogHelper);
			}
		});
		smsLoginText.setOnClickListener(new SafeClickListener() {
			@Override
			protected void onSafeClick(View view) {
				showLoginOptions();
			}
		});
		registerText.setOnClickListener(new SafeClickListener() {
			@Override
			protected void onSafeClick(View view) {
				AccountActions.openForgetPassword(JTLoginActivity.this, usernameInput.getText(), 0, null);
			}
		});
		loginButton.setOnClickListener(new SafeClickListener() {
			@Override
			protected void onSafeClick(View view) {
				// 隐藏软键盘
				View focusView = getWindow().getDecorView().findFocus();
				// The keyboard is hidden up front only when the focused field's input type is
				// exactly 129. It is hidden again unconditionally after attemptLogin, but not on
				// the agreement early return.
				if (focusView instanceof EditText && ((EditText) focusView).getInputType() == 129) {
					CommonUtils.hideSoftInput(JTLoginActivity.this);
				}
				// hasAgreement is true only when agreement links were shown, so apps without
				// agreements skip this gate.
				if (hasAgreement && !agreementCheckBox.isSelected()) {
					Toast.makeText(JTLoginActivity.this, "请勾选同意后再进行登录", Toast.LENGTH_SHORT).show();
					return;
				}
				attemptLogin();
				CommonUtils.hideSoftInput(JTLoginActivity.this);
			}
		});
		phoneHelpLink.setOnClickListener(new SafeClickListener() {
			@Override
			protected void onSafeClick(View view) {
				CommonUtils.showContactChooser(JTLoginActivity.this, dialogHelper);
			}
		});

		// Both watchers re-evaluate the button on each edit, so its enabled state follows the two
		// fields together.
		usernameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateLoginButtonState();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateLoginButtonState();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		skipText.setOnClickListener(new SafeClickListener() {
			@Override
			protected void onSafeClick(View view) {
				finish();
			}
		});

		// Runs on every global layout pass, so the keyboardShown flag is what limits the work to
		// the open and close transitions.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootLayout.getWindowVisibleDisplayFrame(r);
				int screenHeight = rootLayout.getRootView().getHeight();
				int keypadHeight = screenHeight / 3;//如果键盘的高度超过了屏幕高度的三分之一就认定是进入到软键盘弹出了状态
				// Target bottom is the anchor view's bottom plus a 16dp margin; at a density of 3,
				// an anchor bottom of 1300px gives 1348px.
				int loginContainerBottom = (int) (bottomAnchorView.getBottom() + CommonUtils.dipToPx(16, getResources().getDisplayMetrics()));

				// With a 1920px root view the threshold is 640px, and a visible frame ending at
				// 1100 hides 820px, which counts as open. Against a 1348px target the shift is
				// -(1348 - 1100 + 48) = -296px, moving the whole root layout up. If the frame
				// already ends below the target, the shift is 0 and animateLayoutShift does
				// nothing.
				if (screenHeight - r.bottom > keypadHeight) {
					if (!keyboardShown) {
						//键盘弹出，并且底部（预留一部份灰白背景）小于底部登录按钮的位置
						int translateY = (r.bottom < loginContainerBottom) ?
								(int) -(loginContainerBottom - r.bottom + CommonUtils.dipToPx(16, getResources().getDisplayMetrics())) :
								0;
						keyboardShown = true;
						animateLayoutShift(translateY);
					}
				} else {
					// Closing is detected by the hidden height falling back to the threshold or
					// below. restoreLayout then animates translation back to 0 even when no shift
					// was applied.
					if (keyboardShown) {
						keyboardShown = false;
						restoreLayout();
					}
				}
			}
		});
	}

	/**
	 * Handles a cold start whose intent already carries other_login_success. optString, optInt and
	 * optLong turn missing fields into empty strings or zero instead of failing. onCreate calls
	 * this before configureForIntent, so loginType still holds its default of 1 when
	 * handleLoginSuccess reads it. Other markers are ignored here, and a malformed JSON string is
	 * only logged.
	 */
	private void handleBackFromLogin(Intent intent) {
		if (intent != null) {
			String backFrom = intent.getStringExtra("intent_key_back_from");
			if (TextUtils.isEmpty(backFrom)) return;
			if ("other_login_success".equals(backFrom)) {
				String resultJson = intent.getStringExtra("login_result");
				CommonUtils.logWithClassTag(this, "走了new intent中的 登录成功");
				if (TextUtils.isEmpty(resultJson)) {
					return;
				}
				try {
					JSONObject loginResult = new JSONObject(resultJson);
					handleLoginSuccess(loginResult.optString("ssoid"), loginResult.optString("tgc"), loginResult.optInt("tgcCookieExpireTime"),
							loginResult.optString("tgcCookieName"), loginResult.optString("account"), loginResult.optString("firstLoginType"),
							loginResult.optLong("ssoIdExpireTime"));
				} catch (JSONException e) {
					CommonUtils.logException(e);
				}
			}
		}
	}

	/**
	 * Reads loginType from the intent, fills the fields and title through fillCredentials, and
	 * then shows or hides controls for that type. Types 3, 4 and 5 start another screen straight
	 * away without finishing this one. Called from onCreate and again from onNewIntent for
	 * back_from_pwd_auth.
	 */
	private void configureForIntent(Intent intent) {
		loginType = intent.getIntExtra("intent_key_type", 1);
		fillCredentials(intent);
		String username = intent.getStringExtra("intent_key_username");
		switch (loginType) {
			case 1: {
				registerText.setVisibility(View.VISIBLE);
				// Pattern 2 keeps the SMS entry's space but hides it, pattern 1 shows it, and any
				// other pattern leaves the visibility initViews set.
				if (2 == AppInfo.getInstance().getLoginPattern()) {
					smsLoginText.setVisibility(View.INVISIBLE);
				} else if (1 == AppInfo.getInstance().getLoginPattern()) {
					smsLoginText.setVisibility(View.VISIBLE);
				}

				helpLink.setVisibility(View.VISIBLE);
				// Help stays visible when there is no config; only a config that turns help off
				// hides it.
				if (SsoSdk.getInstance().getConfig() != null && !SsoSdk.getInstance().getConfig().isHelpEnabled()) {
					helpLink.setVisibility(View.GONE);
				}
				phoneHelpLink.setVisibility(View.GONE);
				usernameInput.setInputEnabled(true);

				if (SsoSdk.getInstance().getConfig() != null) {
					// The skip control shows for pattern 2 always, for pattern 1 only when the
					// config enables the close button, and is hidden otherwise.
					if ((1 == AppInfo.getInstance().getLoginPattern() && SsoSdk.getInstance().getConfig().isShowCloseButton()) ||
						AppInfo.getInstance().getLoginPattern() == 2) {
						skipText.setVisibility(View.VISIBLE);
					} else {
						skipText.setVisibility(View.GONE);
					}

					Map<String, String> agreements = SsoSdk.getInstance().getConfig().getAgreements();
					if (agreements != null && agreements.size() > 0) {
						SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
						// index counts every map entry, usable or not, so a separator follows each
						// shown title except one from the final entry. When the final entries lack
						// a title or URL, the text ends with a separator, which the check below
						// strips. For example, A and B usable and C with an empty URL give the
						// consent prefix plus A、B、, trimmed to A、B.
						int index = 0;
						for (Map.Entry<String, String> entry : agreements.entrySet()) {
							index++;
							final String title = entry.getKey();
							final String url = entry.getValue();
							if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
								if (spannableStringBuilder.length() == 0) {
									spannableStringBuilder.append("我已阅读并同意 ");
								}
								int start = spannableStringBuilder.length();
								spannableStringBuilder.append(title);
								if (index != agreements.size()) {
									spannableStringBuilder.append("、");
								}
								// Each link span runs from the title's start to the current end
								// and opens its URL, with the title, in CommonWebViewActivity. The
								// colour comes from the theme, falling back to #0A70F5.
								spannableStringBuilder.setSpan(new LinkSpan(this, CommonUtils.getThemeColor(this, ResourceIds.resourceId, Color.parseColor("#0A70F5")), false) {
									@Override
									public void onClick(View widget) {
										CommonWebViewActivity.openUrlWithTitle(JTLoginActivity.this, url, title);
									}
								}, start, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						}
						if (spannableStringBuilder.length() > 0 && spannableStringBuilder.charAt(spannableStringBuilder.length() - 1) == '、') {
							spannableStringBuilder.delete(spannableStringBuilder.length() - 1, spannableStringBuilder.length());
						}
						// The agreement row appears only when at least one title and URL pair was
						// usable; it turns on hasAgreement and gives the login button a 15dp top
						// margin. LinkMovementMethod is what lets the spans receive clicks, and
						// the white highlight replaces the default tap highlight.
						if (spannableStringBuilder.length() > 0) {
							hasAgreement = true;
							agreementLayout.setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loginButton.getLayoutParams();
							lp.topMargin = (int) CommonUtils.dipToPx(this, 15.0F);
							loginButton.setLayoutParams(lp);
							agreementText.setMovementMethod(LinkMovementMethod.getInstance());
							agreementText.setText(spannableStringBuilder);
							agreementText.setHighlightColor(Color.parseColor("#ffffff"));
						}
					}

					final String parentButtonName = SsoSdk.getInstance().getConfig().getButtonGroupTitle();
					Map<String, View.OnClickListener> map = SsoSdk.getInstance().getConfig().getClickListeners();
					// Extra buttons from the config go into a ButtonGroupLayout pinned to the
					// bottom of the extra-button container, titled with the config's group title.
					if (map != null && map.size() > 0) {
						RelativeLayout containerLayout = (RelativeLayout) findViewById(IdRes2.extraButtonContainer);
						ButtonGroupLayout buttonGroupLayout = new ButtonGroupLayout(this, map, parentButtonName);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						containerLayout.addView(buttonGroupLayout, lp);
					}
				}

				// When the password field gains focus and a username is present, the presenter is
				// asked for the current channel for that username, ahead of the login itself.
				passwordInput.addOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (!TextUtils.isEmpty(usernameInput.getText())) {
								presenter.getCurrentChannel(usernameInput.getText(), CommonUtils.buildDefaultLoginContext(JTLoginActivity.this));
							}
						}
					}
				});
				break;
			}
			// Type 2 locks the username, swaps the help link for the phone help link and shows the
			// intent's phone number, if any, in the hint.
			case 2: {
				registerText.setVisibility(View.GONE);
				smsLoginText.setVisibility(View.GONE);
				helpLink.setVisibility(View.GONE);
				phoneHelpLink.setVisibility(View.VISIBLE);
				usernameInput.setInputEnabled(false);
				phoneHintText.setVisibility(View.INVISIBLE);
				String phone = intent.getStringExtra("intent_key_phone");
				if (TextUtils.isEmpty(phone)) {
					phoneHintText.setVisibility(View.INVISIBLE);
				} else {
					phoneHintText.setVisibility(View.VISIBLE);
					phoneHintText.setText("认证手机号：" + phone);
				}
				break;
			}
			// Types 3 and 5 open the password-reset flow for the intent's username, with modes 0
			// and 2 respectively.
			case 3: {
				AccountActions.openForgetPassword(this, username, 0, null);
				break;
			}
			// With factor auth enabled and a non-empty factor list, the helper handles the factors
			// behind a progress dialog. Otherwise AuthActivity receives the raw auth ways and
			// factors together with the intent's username.
			case 4: {
				ArrayList<String> authWays = intent.getStringArrayListExtra("intent_key_authways");
				String phone = intent.getStringExtra("intent_key_mobile");
				String interCode = intent.getStringExtra("intent_key_inter_code");
				String email = intent.getStringExtra("intent_key_email");
				ArrayList<AuthFactor> authFactors = (ArrayList<AuthFactor>) intent.getSerializableExtra("intent_key_factor_list");
				if (SsoSdk.getInstance().getConfig() != null && SsoSdk.getInstance().getConfig().isFactorAuthEnabled() &&
				    (authFactors != null && authFactors.size() > 0)) {
					showProgress();
					secondFactorHelper.handleAuthFactors(email, interCode, phone, username, authFactors);
				} else {
					AuthActivity.start(this, email, username, authWays, phone, interCode, authFactors);
				}
				break;
			}
			case 5: {
				AccountActions.openForgetPassword(this, username, 2, null);
				break;
			}
		}
	}

	/**
	 * Sets the title for the current type and pattern, and copies the username and password extras
	 * into the fields, with null turned into an empty string. It then logs in at once when both
	 * are present, or else asks the presenter to check the degrade switch. It reads loginType, so
	 * configureForIntent must set that first.
	 */
	private void fillCredentials(Intent intent) {
		if (loginType == 2) {
			titleText.setText(StringRes2.pwdAuthTitle);
			titleText.setCompoundDrawables(null, null, null, null);
		} else if (SsoSdk.getInstance().getConfig() != null) {
			if (1 == AppInfo.getInstance().getLoginPattern()) {
				titleText.setText(SsoSdk.getInstance().getConfig().getTitleText());
				titleText.setTextColor(Color.parseColor("#222222"));
				titleText.setTypeface(Typeface.DEFAULT_BOLD);
			} else if (2 == AppInfo.getInstance().getLoginPattern()) {
				titleText.setText(StringRes2.loginTitle);
				titleText.setTextColor(Color.parseColor("#de000000"));
			}
		}
		String username = intent.getStringExtra("intent_key_username");
		username = username == null ? "" : username;
		usernameInput.setText(username);
		String password = intent.getStringExtra("intent_key_pass");
		password = password == null ? "" : password;
		passwordInput.setText(password);
		if (!TextUtils.isEmpty(usernameInput.getText()) && !TextUtils.isEmpty(passwordInput.getText())) {
			attemptLogin();
		} else {
			presenter.checkDegradedSwitch();
		}
	}

	/**
	 * Looks up every view and applies pattern-dependent defaults before any intent data is read.
	 * The fixed captions for the delegated-auth block, the more-ways text and the SMS entry are
	 * set here in code.
	 */
	private void initViews() {
		backView = findViewById(IdRes2.backButton);
		dxAuthView = findViewById(IdRes2.dxAuthLayout);
		TextView textView = (TextView) findViewById(IdRes2.dxAuthTitle);
		textView.setText("大象授权登录");
		textView = (TextView) findViewById(IdRes2.moreWaysText);
		textView.setText("更多方式");
		textView = (TextView) findViewById(IdRes2.dxAuthHint);
		textView.setText("移动端请在6.37及以上的大象版本上启用本功能");

		rootLayout = (RelativeLayout) findViewById(IdRes2.rootLayout);
		titleText = (TextView) findViewById(IdRes2.titleText);
		if (1 == AppInfo.getInstance().getLoginPattern()) {
			if (SsoSdk.getInstance().getConfig() != null) {
				if (!SsoSdk.getInstance().getConfig().isShowTitleIcon()) {
					titleText.setCompoundDrawables(null, null, null, null);
				}
				else {
					Drawable drawable = getResources().getDrawable(DrawableRes2.titleIcon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					titleText.setCompoundDrawables(drawable, null, null, null);
				}
			}
			dxAuthView.setVisibility(View.GONE);
			// The delegated-auth entry is shown only for pattern 1, when the config asks for it
			// and the config's client id differs, ignoring case, from AppInfo's dx client id.
			boolean isDxClientId = SsoSdk.getInstance().getConfig() != null && AppInfo.getInstance().getDxClientId().equalsIgnoreCase(SsoSdk.getInstance().getConfig().getClientId());
			boolean isDxLoginVisible = SsoSdk.getInstance().getConfig() != null && SsoSdk.getInstance().getConfig().isShowDxAuthLogin();
			CommonUtils.logWithClassTag(this, "isShowDXAuthLogin:" + isDxLoginVisible + " isDxClientIdMatch:" + isDxClientId);
			if (isDxLoginVisible && !isDxClientId && 1 == AppInfo.getInstance().getLoginPattern()) {
				dxAuthView.setVisibility(View.VISIBLE);
			}
		}
		else if (2 == AppInfo.getInstance().getLoginPattern()) {
			titleText.setCompoundDrawables(null, null, null, null);
			dxAuthView.setVisibility(View.GONE);
		}


		usernameInput = (LoginEditText) findViewById(IdRes2.usernameInput);
		passwordInput = (LoginEditText) findViewById(IdRes2.passwordInput);
		smsLoginText = (TextView) findViewById(IdRes2.smsLoginText);
		smsLoginText.setText("验证码登录");
		if (2 == AppInfo.getInstance().getLoginPattern()) {
			smsLoginText.setVisibility(View.INVISIBLE);
		} else if (1 == AppInfo.getInstance().getLoginPattern()) {
			smsLoginText.setVisibility(View.VISIBLE);
		}

		helpLink = (TextView) findViewById(IdRes2.helpLink);
		phoneHelpLink = (TextView) findViewById(IdRes2.phoneHelpLink);
		phoneHintText = (TextView) findViewById(IdRes2.phoneHintText);
		agreementText = (TextView) findViewById(IdRes2.agreementText);
		agreementLayout = findViewById(IdRes2.agreementLayout);
		agreementCheckBox = (ImageView) findViewById(IdRes2.agreementCheckBox);
		agreementToggleView = findViewById(IdRes2.agreementToggle);
		// Tapping the toggle area flips the checkbox's selected state, which the login button
		// reads as agreement consent.
		agreementToggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
			}
		});
		registerText = (TextView) findViewById(IdRes2.registerText);
		loginButton = (Button) findViewById(IdRes2.loginButton);
		skipText = (TextView) findViewById(IdRes2.skipText);
		bottomAnchorView = findViewById(IdRes2.bottomAnchor);
	}

	/**
	 * Matches digits only. The empty string also matches because of the *, so an empty username is
	 * treated as numeric.
	 */
	private boolean isNumeric(String str){
		return str.matches("[0-9]*");
	}

	/**
	 * Validates the trimmed username and password, showing a toast and stopping on blank input,
	 * then routes by loginType. Type 2 calls loginAuthPwd without a progress dialog, types 1, 3, 4
	 * and 5 show progress and call checkChannelAndLogin, and any other value does nothing. Both
	 * values are sent trimmed, so leading and trailing spaces in a password are dropped.
	 */
	private void attemptLogin() {
		String username = usernameInput.getText().trim();
		if (username == null || TextUtils.isEmpty(username.trim())) {
			Toast.makeText(JTLoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String password = passwordInput.getText();
		if (password == null || TextUtils.isEmpty(password.trim())) {
			Toast.makeText(JTLoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (loginType) {
			case 2:
				presenter.loginAuthPwd(username.trim(), password.trim(), CommonUtils.buildDefaultLoginContext(this));
				break;
			case 1:
			case 3:
			case 4:
			case 5:
				showProgress();
				presenter.checkChannelAndLogin(username.trim(), password.trim(), CommonUtils.buildDefaultLoginContext(this));
				break;
		}
	}

	/**
	 * A zero shift returns early, so no animation runs when the keyboard leaves the login button
	 * uncovered.
	 */
	private void animateLayoutShift(int translationY) {
		if (translationY == 0) {
			return;
		}
		rootLayout.animate()
				.translationY(translationY)
				.setDuration(200)
				.setInterpolator(new DecelerateInterpolator())
				.start();
	}

	/**
	 * Unpacks an SSOInfo parsed from other_login_success JSON into the shared success handler.
	 */
	private void processLoginSuccess(SSOInfo loginResult) {
		CommonUtils.logWithClassTag(JTLoginActivity.this, "processLoginSuccess 走了processLoginSuccess");
		handleLoginSuccess(loginResult.getSsoid(), loginResult.getTgc(), loginResult.getTgcCookieExpireTime(),
				loginResult.getTgcCookieName(), loginResult.getAccount(), loginResult.getFirstLoginType(),
				loginResult.getSsoIdExpireTime());
	}

	/**
	 * Common end of every successful login. It first stores the ticket and cookie name and renews
	 * the cookie, only logging any failure there so the result is still delivered. The result is
	 * then wrapped in a LoginResult and serialized with Gson. With loginType 2 the JSON is handed
	 * on and this screen finishes unless isDxClient; other types report the login and return or
	 * forward the result. Any exception in the second block is only logged.
	 */
	private void handleLoginSuccess(String ssoid, String tgc, int tgcCookieExpireTime, String tgcCookieName,
	                                String acc, String firstLoginType, long ssoIdExpireTime) {
		CommonUtils.logWithClassTag(JTLoginActivity.this, "processLoginSuccess 走了processLoginSuccess");
		account = acc;
		TgcStore.getInstance().setTgc(tgc);
		PreferenceHelper.getInstance().putString("key_tgc_cookie", tgcCookieName);
		try {
			SsoCookieManager.getInstance().renewSsoid(tgcCookieExpireTime, tgcCookieName, tgc);
		} catch (Throwable t) {
			CommonUtils.logException(t);
		}
		try {
			Intent intent = new Intent();
			String loginResultJson = BusinessUtils.buildLoginJsonFromFields(ssoid, tgc,
					tgcCookieExpireTime, tgcCookieName, acc, firstLoginType, ssoIdExpireTime);
			Gson gson = new Gson();
			// An empty firstLoginType is stored as null and a null account as an empty string; the
			// client id comes from the current environment.
			LoginResult loginResult = new LoginResult(ssoid, EnvManager.getCurrent().getClientId(), account == null ? "" : account,
					TextUtils.isEmpty(firstLoginType) ? null : firstLoginType,
					ssoIdExpireTime, loginResultJson);
			String loginResultString = gson.toJson(loginResult);
			if (loginType == 2) {
				// The nested condition maps pattern 1 to 1, pattern 2 to 2 and anything else to 0.
				// Case 0 matches no branch and only reaches the finish check.
				switch (1 == AppInfo.getInstance().getLoginPattern() ? 1 : (2 == AppInfo.getInstance().getLoginPattern() ? 2 : 0)) {
					case 1: {
						JTLoginActivity.launchOtherLoginSuccess(JTLoginActivity.this, loginResultJson);
						break;
					}
					case 2: {
						VerifyAccountAndPhoneActivity.startAfterOtherLogin(this, loginResultJson);
						break;
					}
				}
				if (!BusinessUtils.isDxClient()) {
					finish();
				}
			} else {
				Map<String, Object> params = StatisticsReporter.getClientParams();
				params.put("loginType", firstLoginType);
				StatisticsReporter.report(JTLoginActivity.this, "b_oa_494xqigx_mc", "c_oa_ionjuwce", params);
				// Under isDxClient the JSON goes to onLoginResultReady. Pattern 1 caches the
				// result, returns it as login_result with RESULT_OK and finishes. Pattern 2
				// forwards to SMS or account verification, depending on whether select-account
				// login is enabled.
				if (BusinessUtils.isDxClient()) {
					onLoginResultReady(loginResultString);
				} else if (1 == AppInfo.getInstance().getLoginPattern()) {
					LoginResultCache.getInstance().save(loginResultString);
					intent.putExtra("login_result", loginResultString);
					setResult(RESULT_OK, intent);
					finish();
				} else if (2 == AppInfo.getInstance().getLoginPattern()) {
					if (SsoSdk.getInstance().isSelectAccountLoginEnabled()) {
						VerifySMSAndPhoneActivity.startFromOtherLogin(JTLoginActivity.this, loginResultJson);
					} else {
						VerifyAccountAndPhoneActivity.startAfterOtherLogin(JTLoginActivity.this, loginResultJson);
					}
				}
				// The transition is applied after whichever branch ran, including the pattern-1
				// finish.
				overridePendingTransition(AttrIds.attrIdTertiary, AttrIds.attrIdPrimary);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Animates back to 0 over the same 200ms as the shift, with the same decelerating curve.
	 */
	private void restoreLayout() {
		rootLayout.animate()
				.translationY(0)
				.setDuration(200)
				.setInterpolator(new DecelerateInterpolator())
				.start();
	}

	/**
	 * Offers SMS and email login in a bottom sheet. The tapped item is matched by its text against
	 * the SMS string rather than by position, and anything else opens email login. A username made
	 * only of digits is passed on as empty, so the SMS page is not prefilled with it.
	 */
	private void showLoginOptions() {
		final List<String> options = new ArrayList<>();
		options.add(getResources().getString(StringRes2.smsLoginOption));
		options.add(getResources().getString(StringRes2.emailLoginOption));
		dialogHelper.showBottomSheetList(options, new DialogHelper.ItemClickListener() {
			@Override
			public void onItemClick(int index) {
				if (getResources().getString(StringRes2.smsLoginOption).equalsIgnoreCase(options.get(index))) {
					if (SsoSdk.getInstance().isSelectAccountLoginEnabled()) {
						VerifySMSAndPhoneActivity.startWithAccount(JTLoginActivity.this, isNumeric(usernameInput.getText()) ? "" : usernameInput.getText());
					} else {
						VerifyAccountAndPhoneActivity.startWithAccount(JTLoginActivity.this, isNumeric(usernameInput.getText()) ? "" : usernameInput.getText());
					}
				} else {
					EmailLoginActivity.launch(JTLoginActivity.this);
				}
			}
		});
	}

	/**
	 * Opens this screen with a type, username and password; when both credentials are non-empty,
	 * fillCredentials logs in immediately. A positive reqCode starts it for a result, while zero
	 * or negative starts it plainly. The caller applies the screen's transition in both cases.
	 */
	public static final void launchWithCredentials(Activity activity, int loginType, String userName, String pwd, int reqCode) {
		Intent intent;
		if (BusinessUtils.isDxClient()) {
			final String scheme = "mtdaxiang://www.meituan.com/sso/newlogin";
			Uri uri = Uri.parse(scheme);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage(activity.getPackageName());
			intent.setData(uri);
		} else {
			intent = new Intent(activity, JTLoginActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("intent_key_type", loginType);
		intent.putExtra("intent_key_username", userName);
		intent.putExtra("intent_key_pass", pwd);
		if (reqCode > 0) {
			activity.startActivityForResult(intent, reqCode);
		} else {
			activity.startActivity(intent);
		}
		activity.overridePendingTransition(AttrIds.attrIdTertiary, AttrIds.attrIdPrimary);
	}

	/**
	 * Marks the intent back_from_pwd_auth and carries type, phone, account and email; unlike the
	 * other launchers it sets no flags. An instance receiving it in onNewIntent reruns
	 * configureForIntent, and a fresh instance reads the same extras in onCreate.
	 */
	public static void launchPwdAuth(Activity activity, int type, String account, String phone, String email) {
		Intent intent;
		if (BusinessUtils.isDxClient()) {
			final String scheme = "mtdaxiang://www.meituan.com/sso/newlogin";
			Uri uri = Uri.parse(scheme);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage(activity.getPackageName());
			intent.setData(uri);
		} else {
			intent = new Intent(activity, JTLoginActivity.class);
		}
		intent.putExtra("intent_key_back_from", "back_from_pwd_auth");
		intent.putExtra("intent_key_type", type);
		intent.putExtra("intent_key_phone", phone);
		intent.putExtra("intent_key_username", account);
		intent.putExtra("intent_key_email", email);
		activity.startActivity(intent);
	}

	/**
	 * Relaunches this screen with a finished login's JSON. onNewIntent, or handleBackFromLogin on
	 * a fresh start, completes it through the success handler.
	 */
	public static void launchOtherLoginSuccess(Activity activity, String resultJson) {
		Intent intent;
		if (BusinessUtils.isDxClient()) {
			final String scheme = "mtdaxiang://www.meituan.com/sso/newlogin";
			Uri uri = Uri.parse(scheme);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage(activity.getPackageName());
			intent.setData(uri);
		} else {
			intent = new Intent(activity, JTLoginActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("intent_key_back_from", "other_login_success");
		intent.putExtra("login_result", resultJson);
		activity.startActivity(intent);
	}

	/**
	 * Relaunches with any back-from marker and a username; onNewIntent reads the username only for
	 * back_from_reset_password.
	 */
	public static void launchWithBackFrom(Activity activity, String backFrom, String userName) {
		Intent intent;
		if (BusinessUtils.isDxClient()) {
			final String scheme = "mtdaxiang://www.meituan.com/sso/newlogin";
			Uri uri = Uri.parse(scheme);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage(activity.getPackageName());
			intent.setData(uri);
		} else {
			intent = new Intent(activity, JTLoginActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("intent_key_back_from", backFrom);
		intent.putExtra("intent_key_username", userName);
		activity.startActivity(intent);
	}

	@Override
	public void onLogout() {
		CommonUtils.logWithClassTag(JTLoginActivity.this, "降级到旧版大象登录流程");
		Intent intent = new Intent();
		intent.putExtra("Degraded", true);
		setResult(RESULT_OK, intent);
		if (!BusinessUtils.isDxClient()) {
			finish();
		}
	}

	@Override
	protected void onTicketReceived(String ticket) {
		// Forwards a received ticket, with this activity, to the presenter's delegated-auth login.
		presenter.loginDxAuth(this, ticket);
	}

	@Override
	public void onSmsFailed(int errorCode, String desc, String url) {
		Toast.makeText(JTLoginActivity.this, desc, Toast.LENGTH_LONG).show();
		if ("native/login/auth/pwd".equals(url)) {
			SsoCatReporter.reportValue("LoginAuthPwd", 0f);
		} else if ("native/third/auth/login".equals(url)) {
			SsoCatReporter.reportValue("LoginAccountPwd", 0f);
		}
		hideProgress();
	}

	@Override
	public void onLoginError(LoginResponse loginResponse) {
		final String accountName = loginResponse.getData().getAccountName();
		final String user = loginResponse.getData().getUsername();
		final String ownerName = loginResponse.getData().getOwnerName();
		final String ownerAccount = loginResponse.getData().getOwnerAccount();
		final String code = loginResponse.getData().getAccountStatus();
		if ("AUTO_DISABLE".equals(code) || "AUTO_EXPIRE".equals(code) || "INTERFACE_DISABLE".equals(code)) {
			dialogHelper.showConfirmDialog(getString(StringRes2.accountInactiveTip),
					new DialogHelper.ConfirmListener() {
						@Override
						public void onConfirm() {
							// The activation link is the environment's SSO base URL plus this
							// path, with the account name and user name appended as returned.
							String url = new StringBuffer(EnvManager.getCurrent().getSsoUrl())
									.append("ssofe/activate-account?accountName=")
									.append(accountName).append("&name=").append(user)
									.append("&os=nativeOS").toString();
							CommonWebViewActivity.openUrl(JTLoginActivity.this, url);
						}

						@Override
						public void onCancel() {

						}
					}, getString(StringRes2.activateCancelText), getString(StringRes2.activateConfirmText));
		} else if ("OWNER_DISABLE".equals(code) || "TUYA_DISABLE".equals(code) || "FPLATFORM_DISABLE".equals(code) ||
				"USER_DISABLE".equals(code) || "MANAGER_DISABLE".equals(code)) {
			String msg;
			if (!TextUtils.isEmpty(ownerName) && !TextUtils.isEmpty(ownerAccount)) {
				msg = String.format(getString(StringRes2.accountDisabledOwnerTip), ownerName, ownerAccount);
			} else {
				msg = getString(StringRes2.accountDisabledTip);
			}
			// These informational dialogs pass an empty cancel label and do nothing on either
			// button.
			dialogHelper.showConfirmDialog(msg, new DialogHelper.ConfirmListener() {
				@Override
				public void onConfirm() {

				}

				@Override
				public void onCancel() {

				}
			}, "", getString(StringRes2.confirmText));
		} else if ("AUTO_DELETE".equals(code) || "MANAGER_DELETE".equals(code) || "OWNER_DELETE".equals(code)) {
			String msg;
			if (!TextUtils.isEmpty(ownerName) && !TextUtils.isEmpty(ownerAccount)) {
				msg = String.format(getString(StringRes2.accountDeletedOwnerTip), ownerName, ownerAccount);
			} else {
				msg = getString(StringRes2.accountDeletedTip);
			}
			dialogHelper.showConfirmDialog(msg, new DialogHelper.ConfirmListener() {
				@Override
				public void onConfirm() {

				}

				@Override
				public void onCancel() {

				}
			}, "", getString(StringRes2.confirmText));
		} else if ("INTERFACE_CLOSE".equals(code) || "RESIGN".equals(code) || "PASSIVE_LEFT".equals(code)) {
			dialogHelper.showConfirmDialog(getString(StringRes2.accountClosedTip),
					new DialogHelper.ConfirmListener() {
						@Override
						public void onConfirm() {

						}

						@Override
						public void onCancel() {

						}
					}, "", getString(StringRes2.confirmText));
		} else {
			onSmsFailed(loginResponse.getCode(), loginResponse.getMsg(), "");
		}
	}

	@Override
	public void onAccountChanged(@NonNull final String errorMsg) {
		dialogHelper.showServiceDialog(errorMsg);
	}

	@Override
	public boolean checkCredentials(String account, String errorMsg, String uuid, String windmillUrl) {
		CommonWebViewActivity.openUrlForResult102(this, errorMsg);
		return false;
	}

	@Override
	public void onAccountBound(final LoginResponse response) {
		dialogHelper.showConfirmDialog(response.getMsg(), new DialogHelper.ConfirmListener() {
			@Override
			public void onConfirm() {
				if (response.getCode() == 20022) {
					AccountActions.openForgetPassword(JTLoginActivity.this, usernameInput.getText(), 1, response.getData());
				} else if (response.getCode() == 20003) {
					AccountActions.openForgetPassword(JTLoginActivity.this, usernameInput.getText(), 2, response.getData());
				}
			}

			@Override
			public void onCancel() {

			}
		}, "取消", "修改密码");
	}

	@Override
	public void onAuthError(int errorCode, String errorMsg) {
		IAMWarningActivity.start(JTLoginActivity.this, errorCode, errorMsg, "");
	}

	@Override
	public void showTip(String url) {
		CommonWebViewActivity.openPage(this, url);
	}

	@Override
	public void onVerifyError(int errorCode, @NotNull String errorMsg, @NotNull String uuid) {
		IAMWarningActivity.start(JTLoginActivity.this, errorCode, errorMsg, uuid);
	}

	@Override
	public void onCancel() {
		CommonUtils.logWithClassTag(this, "onNeedImgCaptcha 登录需要输入图形验证码");
		String account = usernameInput.getText();
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(account.trim())) {
			ImageCaptchaFragment imageCaptchaFragment = ImageCaptchaFragment.newInstance(account);
			imageCaptchaFragment.setCallback(new DialogHelper.ConfirmListener() {
				@Override
				public void onCancel() {

				}

				@Override
				public void onConfirm() {
					attemptLogin();
				}
			});
			getFragmentManager().beginTransaction().add(imageCaptchaFragment,
					"LoginActivity").commitAllowingStateLoss();
		}
	}

	@Override
	public void onLoginWithToken(@NotNull LoginResponse response, String url) {
		CommonUtils.logWithClassTag(JTLoginActivity.this, "原生登录页面登录成功");
		if (response != null && response.getData() != null) {
			if ("native/login/auth/pwd".equals(url)) {
				SsoCatReporter.reportValue("LoginAuthPwd", 1f);
			} else if ("native/third/auth/login".equals(url)) {
				SsoCatReporter.reportValue("LoginAccountPwd", 1f);
			}
			handleLoginSuccess(response.getData().getSsoid(), response.getData().getTgc(),
					response.getData().getTgcCookieExpireTime(), response.getData().getTgcCookieName(),
					response.getData().getAccount(), response.getData().getFirstLoginType(),
					response.getData().getSsoIdExpireTime());
		}
	}

	@Override
	public void hideProgress() {
		dialogHelper.dismissLoading();
	}

	@Override
	public void needDegraded() {
		CommonUtils.logWithClassTag(JTLoginActivity.this, "登录被降级了");
		Toast.makeText(JTLoginActivity.this, StringRes2.degradedTip, Toast.LENGTH_SHORT).show();
		presenter.checkDegradedSwitch();
	}

	@Override
	public void onFactorsRequired(int errorCode, String errorMsg, String email, List<String> factors, String mobile, String areaCode, final List<AuthFactor> authFactors) {
		String account = TextUtils.isEmpty(usernameInput.getText()) ? "" : usernameInput.getText().trim();
		Map<String, Object> params = StatisticsReporter.getClientParams();
		params.put("loginType", "pwd");
		StatisticsReporter.reportDefault(this, "b_oa_mwwxant7_mc", params);
		if (SsoSdk.getInstance().getConfig() != null && SsoSdk.getInstance().getConfig().isFactorAuthEnabled() &&
			    (authFactors != null && authFactors.size() > 0)) {
			secondFactorHelper.handleAuthFactors(email, areaCode, mobile, account, authFactors);
		} else {
			hideProgress();
			AuthActivity.start(JTLoginActivity.this, email, account, (ArrayList<String>) factors, mobile, areaCode, (ArrayList<AuthFactor>) authFactors);
		}
	}

	/**
	 * Receives the result JSON under isDxClient. It does nothing in this class, so acting on the
	 * result is left to an override.
	 */
	public void onLoginResultReady(String loginJson) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001) {
			if (data != null) {
				if (resultCode == RESULT_OK) {
					CommonUtils.logWithClassTag(this, "onActivityResult i版登录成功");
					if (BusinessUtils.isDxClient()) {
						onLoginResultReady(data.getStringExtra("login_result"));
					} else {
						setResult(RESULT_OK, data);
						finish();
					}
					Map<String, Object> params = StatisticsReporter.getClientParams();
					params.put("type", "i");
					StatisticsReporter.reportDefault(this, "b_oa_494xqigx_mc",
							params);
				}
			} else {
				CommonUtils.logWithClassTag(this, "i版取消登录");
				if (!BusinessUtils.isDxClient()) {
					finish();
				}
			}
		} else if (requestCode == 102 && data != null && resultCode == RESULT_OK) {
			String ticket = data.getStringExtra("token");
			if (!TextUtils.isEmpty(ticket)) {
				presenter.loginThirdAuth(ticket, CommonUtils.buildDefaultLoginContext(JTLoginActivity.this));
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (1 == AppInfo.getInstance().getLoginPattern()) {
			LoginResultCache.getInstance().clear();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes2.activityJtLogin);
		overridePendingTransition(AttrIds.attrIdTertiary, AttrIds.attrIdPrimary);
		presenter = new LoginPresenter(this);
		dialogHelper = new DialogHelper(this);
		secondFactorHelper = new AuthFirstController(this);
		initViews();
		handleBackFromLogin(getIntent());
		configureForIntent(getIntent());
		bindListeners();
		Map<String, Object> params = StatisticsReporter.getClientParams();
		params.put("loginType", loginType);
		StatisticsReporter.report(this, "b_oa_14z7281q_mc",
		                          "c_oa_ionjuwce", params);
	}

	@Override
	protected void onDestroy() {
		dialogHelper.dismissDialogs();
		presenter.disposeAll();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String backFrom = intent.getStringExtra("intent_key_back_from");
			if (TextUtils.isEmpty(backFrom)) return;
			if ("back_from_reset_password".equals(backFrom)) {
				String user = intent.getStringExtra("intent_key_username");
				usernameInput.setText(user);
				passwordInput.setText("");
				passwordInput.requestInputFocus();
				updateLoginButtonState();
			} else if ("back_from_pwd_auth".equals(backFrom)) {
				findViewById(IdRes2.skipText).setVisibility(View.VISIBLE);
				loginType = intent.getIntExtra("intent_key_type", 1);
				configureForIntent(intent);
			} else if ("back_from_degraded".equals(backFrom)) {
				presenter.checkDegradedSwitch();
			} else if ("other_login_success".equals(backFrom)) {
				String resultJson = intent.getStringExtra("login_result");
				CommonUtils.logWithClassTag(this, "走了new intent中的 登录成功");
				if (TextUtils.isEmpty(resultJson)) {
					return;
				}
				if (intent.hasExtra("intent_key_type")) {
					loginType = intent.getIntExtra("intent_key_type", 1);
				}
				try {
					SSOInfo loginResult = new Gson().fromJson(resultJson, SSOInfo.class);
					processLoginSuccess(loginResult);
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		dialogHelper.dismissDialogs();
	}

	@Override
	protected void onStart() {
		SsoSdk.getInstance().fetchAccountLoginSetting();
		super.onStart();
	}

	@Override
	public void showProgress() {
		if (!isFinishing()) {
			dialogHelper.showProgress(getString(StringRes2.loadingText));
		}
	}

	@Override
	public void onCredentialsSubmitted(String account, String ticket) {
		CommonUtils.logWithClassTag(this, "降级到新版大象登录流程");
		WebViewActivity.start(this, account, 10001, "", "");
	}

	@Override
	public void onPasswordChanged(@NonNull String errorMsg) {
		dialogHelper.showConfirmDialog(errorMsg, new DialogHelper.ConfirmListener() {
			@Override
			public void onConfirm() {
				AccountActions.openForgetPassword(JTLoginActivity.this, usernameInput.getText(), 0, null);
			}

			@Override
			public void onCancel() {

			}
		}, getString(StringRes2.forgetPwdCancelText), getString(StringRes2.forgetPwdConfirmText));
	}
}
