/*
 * Lets the user sign in with a dynamic password typed into a code input, which submits itself
 * whenever the code changes. loginFrom, read from the intent, decides the layout, whether a code
 * is submitted at all, and where a successful login goes. The send and resend buttons open either
 * an assisted-verification sheet with configured contacts or a generic contact chooser. A
 * successful result for request code 101 continues to assisted login through the presenter.
 * Presenter callbacks drive the loading dialog, the toasts and navigation.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.StringRes2;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.AssistedLoginPresenter;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.utils.PreferenceHelper;
import com.meituan.ssologin.utils.business.BusinessUtils;
import com.meituan.ssologin.view.api.VerifyView;
import com.meituan.ssologin.view.widget.AuthCodeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicPasswordActivity extends SsoBaseActivity implements VerifyView {
  private CaptchaTimer captchaTimer;
  private TextView hintView;
  private TextView sendCodeButton;
  private TextView resendButton;
  private Button submitButton;
  private TextView backView;
  private TextView titleView;
  private AuthCodeView codeInputView;
  private AssistedLoginPresenter presenter;
  private io.reactivex.disposables.Disposable disposable;
  private String account;
  /**
   * Origin of the screen read from the intent, 0 when absent; values 1 to 4 allow submission, 2
   * switches to the resend layout, and 4 routes success through the device trust screen.
   */
  private int loginFrom;
  private DialogHelper loading;
  public static String keyAccount = "key_account";
  public static String keyFrom = "key_from";
  /**
   * Preference key holding the last captcha send time; a successful login resets it to 0.
   */
  public static String spKeySendCaptchaTime = "sp_key_send_captcha_time";

  private void bindListeners() {
    sendCodeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showSendOptions();
      }
    });
    resendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showSendOptions();
      }
    });
    codeInputView.setOnCodeInputDown(new AuthCodeView.OnCodeInputListener() {
      @Override
      public void onCodeChanged(String verifyCode) {
        // Fires on each change reported by the code view; the submit button itself only clears the
        // input.
        submitCode(verifyCode);
      }
    });

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        codeInputView.clearCode();
      }
    });

    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void showSendOptions() {
    if (presenter.isAssistedEnabled()) {
      List<SpannableStringBuilder> optionList = new ArrayList<>();
      final List<String> contactList = new ArrayList<>();
      optionList.add(new SpannableStringBuilder("    " + getString(StringRes2.assisted_verify)));
      // Placeholder that keeps contactList aligned with optionList: index 0 is the assisted entry
      // and index n is the nth contact.
      contactList.add("");
      Map<String, String> map = SsoSdk.getInstance().getConfig().getAssistContacts();
      if (map != null && map.size() > 0) {
        // Contacts are appended in the map's iteration order, with the key as the label and the
        // value as the contact passed to openContact; two contacts give a three-item sheet in
        // which which=2 opens the second value.
        for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
          SpannableStringBuilder builder = new SpannableStringBuilder("    " + stringStringEntry.getKey());
          optionList.add(builder);
          contactList.add(stringStringEntry.getValue());
        }
      }
      loading.showBottomSheetSpannableList(optionList,
          new DialogHelper.ItemClickListener() {
            @Override
            public void onItemClick(int which) {
              loading.dismissDialogs();
              if (which == 0) {
                // Passes false here, unlike the true used during view setup when loginFrom is 2.
                presenter.checkAssisted(account, false);
              } else {
                CommonUtils.openContact(DynamicPasswordActivity.this, contactList.get(which));
              }
            }
          });
    } else {
      // Without assisted verification, a generic contact chooser is shown instead.
      CommonUtils.showContactChooser(this, loading);
    }
  }

  private void bindViews() {
    resendButton = findViewById(IdRes2.resend_button);
    backView = findViewById(IdRes2.back_button);
    titleView = findViewById(IdRes2.title_text);
    titleView.setText(StringRes2.dynamic_password_title);
    submitButton = findViewById(IdRes2.submit_button);
    sendCodeButton = findViewById(IdRes2.send_code_button);
    codeInputView = findViewById(IdRes2.auth_code_view);
    hintView = findViewById(IdRes2.hint_text);
    // From launch (loginFrom 2), the assisted check starts right away and only the resend button
    // is visible.
    if (loginFrom == 2) {
      resendButton.setVisibility(View.VISIBLE);
      sendCodeButton.setVisibility(View.GONE);
      presenter.checkAssisted(account, true);
    } else {
      sendCodeButton.setVisibility(View.VISIBLE);
      // The config may hide the send button; a null config leaves it visible.
      if (SsoSdk.getInstance().getConfig() != null && !SsoSdk.getInstance().getConfig().isVerifyEntryEnabled()) {
        sendCodeButton.setVisibility(View.GONE);
      }
      resendButton.setVisibility(View.GONE);
    }
  }

  public static void launch(Activity activity, String account) {
    Intent intent = new Intent(activity, DynamicPasswordActivity.class);
    intent.putExtra(keyAccount, account);
    // This entry point always marks the source as 2.
    intent.putExtra(keyFrom, 2);
    activity.startActivity(intent);
  }

  private void submitCode(String code) {
    // With any other loginFrom, including the default 0, the entered code is ignored.
    if (loginFrom == 1
        || loginFrom == 2
        || loginFrom == 3
        || loginFrom == 4) {
      presenter.loginDynamic(DynamicPasswordActivity.this, account, code);
    }
  }

  @Override
  public void onSuccess(LoginResponse loginResponse) {
    CommonUtils.logWithClassTag(DynamicPasswordActivity.this, "大象动态口令登录成功");
    PreferenceHelper.getInstance().putLong(spKeySendCaptchaTime, 0L);
    codeInputView.clearCode();
    // The input is cleared and the keyboard hidden before navigating away.
    CommonUtils.hideSoftInput(DynamicPasswordActivity.this);
    try {
      String info = BusinessUtils.buildLoginJson(loginResponse.getData());
      // For loginFrom 4 the trust confirmation takes over and this screen stays open; otherwise
      // the login flow starts here and the screen closes. A failure while building the info is
      // only logged.
      if (loginFrom == 4) {
        DeviceTrustSuccessActivity.launch(DynamicPasswordActivity.this, info);
      } else {
        BusinessUtils.startLoginFlow(DynamicPasswordActivity.this, info);
        finish();
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  @Override
  public void showMessage(String url) {
    CommonWebViewActivity.openPage(this, url);
  }

  @Override
  public void showWarning(String url) {
    CommonWebViewActivity.openUrlForResult(this, url);
  }

  @Override
  public void onFailure(int errorCode, String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onPrompt(String message) {
    CommonUtils.logWithClassTag(DynamicPasswordActivity.this, "大象动态口令登录失败" + message);
    if (!TextUtils.isEmpty(message)) {
      Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    // The input is cleared after a prompt so a new code can be typed.
    codeInputView.clearCode();
  }

  @Override
  public void showProgress() {
    loading.showProgress("请稍候");
  }

  @Override
  public void hideProgress() {
    loading.dismissLoading();
    // Focus returns to the first box half a second after loading ends; any failure there is
    // ignored.
    codeInputView.postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          codeInputView.focusFirstInput();
        } catch (Exception e) {

        }
      }
    }, 500);
  }

  @Override
  public void needDegraded() {
    Toast.makeText(this, StringRes2.degraded_tip, Toast.LENGTH_SHORT).show();
    // In degraded mode, a tip is shown and the standard login screen is opened.
    JTLoginActivity.launchLogin(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK for request 101 continues to assisted login, using the default login
    // context.
    if (requestCode == 101 && resultCode == RESULT_OK) {
      CommonUtils.logWithClassTag(DynamicPasswordActivity.this, "同事辅助验证成功");
      presenter.loginAssisted(account, CommonUtils.buildDefaultLoginContext(this));
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes2.activity_dynamic_password);
    account = getIntent().getStringExtra(keyAccount);
    loginFrom = getIntent().getIntExtra(keyFrom, 0);
    loading = new DialogHelper(this);
    // loginFrom is read before the presenter and the views are set up, because both depend on it.
    presenter = new AssistedLoginPresenter(this, loginFrom);
    captchaTimer = new CaptchaTimer(this);
    bindViews();
    bindListeners();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    loading.dismissDialogs();
    // The disposable is released only when it has been set.
    if (disposable != null) {
      disposable.dispose();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }
}
