/*
 * After a device has been trusted, shows a confirmation and moves on to the next login step,
 * either when the user taps continue or automatically after three seconds. The login info given to
 * launch travels in the intent and is handed to whichever screen comes next.
 */
package com.meituan.ssologin.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.LoginSession;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.utils.business.BusinessUtils;

public class DeviceTrustSuccessActivity extends SsoBaseActivity {
  private String loginInfo;
  private Handler handler = new Handler();

  /**
   * Auto-redirect: an active session goes to renewal; otherwise login pattern 1 or 2 picks the
   * next screen, and any other pattern just closes this one.
   */
  Runnable redirectTask = new Runnable() {

    @Override
    public void run() {
      if (LoginSession.getInstance().isLoggedIn()) {
        RenewalSsoActivity.start(DeviceTrustSuccessActivity.this, loginInfo);
      } else if (1 == AppInfo.getInstance().getLoginPattern()) {
        JTLoginActivity.launchOtherLoginSuccess(DeviceTrustSuccessActivity.this, loginInfo);
      } else if (2 == AppInfo.getInstance().getLoginPattern()) {
        VerifyAccountAndPhoneActivity.startAfterOtherLogin(DeviceTrustSuccessActivity.this, loginInfo);
      }
      finish();
    }
  };

  public static void launch(Context context, String loginInfo) {
    Intent intent = new Intent(context, DeviceTrustSuccessActivity.class);
    intent.putExtra("intent_key_login_info", loginInfo);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes2.activity_device_trust_success);
    loginInfo = getIntent().getStringExtra("intent_key_login_info");
    findViewById(IdRes2.back_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    findViewById(IdRes2.continue_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancelling the timer first keeps the auto-redirect from starting a second flow after the
        // user taps continue.
        handler.removeCallbacks(redirectTask);
        BusinessUtils.startLoginFlow(DeviceTrustSuccessActivity.this, loginInfo);
        finish();
      }
    });
    handler.postDelayed(redirectTask, 3000);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removing the callback stops a pending redirect after the user has left through the back
    // button.
    handler.removeCallbacks(redirectTask);
    redirectTask = null;
  }

}
