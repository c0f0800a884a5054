/*
 * Exchanges a stored or freshly obtained TGC for an SSO id, for the client, platform and
 * requesting app named in the launching intent, optionally with no visible progress. onCreate
 * starts the presenter request at once and arms a 10-second timeout on timeoutHandler. An expired
 * ticket instead sends the user to an external app through a deep link. That app's result (request
 * code 1) either retries the exchange with the ticket it returns or maps its code to an error.
 * Most outcomes go through onTgcLoginSuccess or onTgcError, which notify the AuthCallbackRegistry
 * callbacks, clear them and finish after 500 ms. onDestroy resets the registry flag and cancels
 * any pending timeout.
 */
package com.meituan.ssologin.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.meituan.ssologin.AttrIds;
import com.meituan.ssologin.AuthCallbackRegistry;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.callback.BaseLoginCallback;
import com.meituan.ssologin.callback.LoginCallback;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.presenter.TgcLoginPresenter;
import com.meituan.ssologin.utils.AesCrypto;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.TgcStore;
import com.meituan.ssologin.view.api.TgcLoginView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AuthorizationActivity extends SsoBaseActivity implements TgcLoginView {

  private TgcLoginPresenter presenter;

  private View progressView;

  private AesCrypto pageStateHelper;

  private String clientId;
  private String platformType;
  private String requestApp;
  /**
   * Read from the key_show_ui extra. It only hides the progress container; the request runs either
   * way.
   */
  private boolean showUi = true;

  @Override
  public void showProgress() {
  }

  @Override
  public void hideProgress() {
  }

  @Override
  public void onAuthRequired(String message, int type, String telephone, String ticket,
      List<String> operationList, String defaultOperation, String ssoId,
      List<AuthFactor> authFactorList) {

  }

  @Override
  public void needDegraded() {

  }

  @Override
  public void onTgcTokenExpired(String mtLoginLink) {
    // Cancels the pending timeout so the time the user spends in the external app is not reported
    // as TIME OUT.
    timeoutHandler.removeMessages(0);
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mtdaxiang://www.meituan.com/NAWebview"));
    intent.setAction(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra("link_url", mtLoginLink);
    // startActivityForResult throws when no installed app handles the deep link. The exception is
    // only logged: no callback is notified and no timeout is re-armed.
    try {
      startActivityForResult(intent, 1);
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  @Override
  public void onTgcError(int errorCode, String error) {
    // Each callback receives the code and the prefixed message. The registry is cleared afterwards
    // and the page closes after the delay.
    for (BaseLoginCallback callback :
        AuthCallbackRegistry.getInstance().getCallbacks()) {
      callback.onError(errorCode, "授权失败:" + error);
    }
    AuthCallbackRegistry.getInstance().setLoggedIn(false);
    AuthCallbackRegistry.getInstance().clearCallbacks();

    finishAfterDelay();
  }

  @Override
  public void onTgcLoginSuccess(TgcLoginResponse response) {
    if (response == null || response.getData() == null) {
      return;
    }
    TgcStore.getInstance().setTgc(response.getData().getTgc());
    // An empty SSO id goes to the error path, while the ticket stored just above stays in
    // TgcStore.
    if (!TextUtils.isEmpty(response.getData().getSsoid())) {
      for (BaseLoginCallback callback : AuthCallbackRegistry.getInstance()
          .getCallbacks()) {
        callback.onSuccess(response.getData().getSsoid(), response.getData().getFirstLoginType());
      }
    } else {
      onTgcError(-1, "登录信息为空");
      return;
    }
    AuthCallbackRegistry.getInstance().setLoggedIn(false);
    AuthCallbackRegistry.getInstance().clearCallbacks();
    finishAfterDelay();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        if (data == null) {
          onTgcError(-1, "授权失败:数据为空");
          return;
        }
        // The external app reports its outcome in the code extra. When the extra is absent it
        // defaults to -1, which falls to the unknown-error branch at the end.
        int err = data.getIntExtra("code", -1);
        String thirdTgc = data.getStringExtra("tgc");
        if (err == 200) {
          // Retries with the ticket returned by the external app and an empty cookie map, and
          // re-arms the 10-second timeout. The ticket is passed as an argument, so storing it
          // afterwards does not affect this call.
          presenter.getSsoIdWithParams(this, clientId, platformType, requestApp, thirdTgc, new HashMap<>());
          timeoutHandler.sendEmptyMessageDelayed(0,10000);
          TgcStore.getInstance().setTgc(thirdTgc);
        } else if (err == 20103) {
          for (BaseLoginCallback callback :
              AuthCallbackRegistry.getInstance().getCallbacks()) {
            // Callbacks that are LoginCallback get onPrompt instead of onError. This branch closes
            // the page at once instead of through finishAfterDelay.
            if (callback instanceof LoginCallback) {
              ((LoginCallback) callback).onPrompt(20103, "授权失败:从大象授权遇到未知错误");
            } else {
              callback.onError(20103, "授权失败:从大象授权遇到未知错误");
            }
          }
          AuthCallbackRegistry.getInstance().setLoggedIn(false);
          AuthCallbackRegistry.getInstance().clearCallbacks();
          finish();
        } else if (err == 504){
          onTgcError(504, "授权超时，请重试");
        } else if (err == 20100) {
          onTgcError(20100, "大象Oauth用户拒绝授权");
        } else if (err == 20101) {
          onTgcError(20101, "未从大象Oauth获取到用户信息");
        } else {
          onTgcError(-1, "从大象授权遇到未知错误");
        }
      } else if (resultCode == RESULT_CANCELED) {
        onTgcError(-1, "您已取消授权");
      } else {
        onTgcError(-1, "授权失败");
      }
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes2.activityAuth);
    overridePendingTransition(AttrIds.attrIdQuaternary, AttrIds.attrIdSecondary);
    CommonUtils.logWithClassTag(this, "打开了授权页面");
    progressView = findViewById(IdRes2.progressContainer);
    clientId = getIntent().getStringExtra("key_client_id");
    platformType = getIntent().getStringExtra("key_platform_type");
    requestApp = getIntent().getStringExtra("key_request_app");
    HashMap cookies = (HashMap) getIntent().getSerializableExtra("key_cookie_info");
    // A missing cookie extra becomes an empty map, so the presenter is never handed null here.
    if (cookies == null) {
      cookies = new HashMap<>();
    }
    showUi = getIntent().getBooleanExtra("key_show_ui", true);
    if (!showUi) progressView.setVisibility(View.GONE);

    pageStateHelper = new AesCrypto();
    presenter = new TgcLoginPresenter(this);
    // Without a client id, no request starts and no timeout is armed. The page then stays open
    // with the registry flag set until it is destroyed.
    if (clientId != null) {
      presenter.getSsoIdWithParams(this, clientId, platformType, requestApp, TgcStore.getInstance().getTgc(), cookies);
      timeoutHandler.sendEmptyMessageDelayed(0,10000);
    }
    AuthCallbackRegistry.getInstance().setLoggedIn(true);
  }

  @Override
  protected void onDestroy() {
    // Resets the flag even when no outcome ran. Removing message 0 stops the handler from
    // reporting a timeout for a destroyed page.
    AuthCallbackRegistry.getInstance().setLoggedIn(false);
    timeoutHandler.removeMessages(0);
    super.onDestroy();
  }

  // 超时仍未返回结果时按授权失败处理
  private Handler timeoutHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Message 0 is the only message sent, 10000 ms after each request; if it arrives, no result
      // came back in time.
      onTgcError(-1, "TIME OUT");
      super.handleMessage(msg);
    }
  };

  private void finishAfterDelay() {
    // The timer emits once after 500 ms, then the page finishes with the entry transition pair;
    // timer errors are only logged.
    Observable
        .timer(500, TimeUnit.MILLISECONDS)
        .subscribe(new Consumer<Long>() {
          @Override
          public void accept(Long delayTime) throws Exception {
            finish();
            overridePendingTransition(AttrIds.attrIdQuaternary, AttrIds.attrIdSecondary);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            CommonUtils.logException(throwable);
          }
        });
  }
}
