/*
 * Runs an authorization step that has no page content of its own. On creation it opens the SDK
 * login screen for a result. When that screen returns OK, it asks the TGC presenter to exchange
 * the stored ticket for an SSO id for the client id in the intent. The presenter reports back
 * through onTgcLoginSuccess or onTgcError. Both notify every callback in the shared
 * AuthCallbackRegistry, reset its logged-in flag, clear the callbacks and close the page half a
 * second later. The flag is set to true in onCreate and stays true until one of those outcomes
 * runs.
 */
package com.meituan.ssologin.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.meituan.ssologin.AttrIds;
import com.meituan.ssologin.AuthCallbackRegistry;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.callback.BaseLoginCallback;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.presenter.TgcLoginPresenter;
import com.meituan.ssologin.utils.AesCrypto;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.TgcStore;
import com.meituan.ssologin.view.api.TgcLoginView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 进行独立授权页面的交互.
 */
public class AuthLoginActivity extends SsoBaseActivity implements TgcLoginView {

  private TgcLoginPresenter presenter;

  private View progressView;

  private String clientId;

  private AesCrypto pageStateHelper;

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

  }

  @Override
  public void onTgcError(int errorCode, String error) {
    // Every registered callback gets the same code with a prefixed message. The registry is then
    // emptied so a later attempt starts without stale listeners.
    for (BaseLoginCallback callback : AuthCallbackRegistry.getInstance().getCallbacks()) {
      callback.onError(errorCode, "授权失败:" + error);
    }
    AuthCallbackRegistry.getInstance().setLoggedIn(false);
    AuthCallbackRegistry.getInstance().clearCallbacks();

    finishAfterDelay();
  }

  @Override
  public void onTgcLoginSuccess(TgcLoginResponse response) {
    // A null response or payload returns without notifying anyone or finishing. The page stays
    // open and the registry flag stays true.
    if (response == null || response.getData() == null) {
      return;
    }
    // The ticket is stored before the SSO id is checked, so even an empty id leaves the new ticket
    // in TgcStore.
    TgcStore.getInstance().setTgc(response.getData().getTgc());
    if (!TextUtils.isEmpty(response.getData().getSsoid())) {
      for (BaseLoginCallback callback : AuthCallbackRegistry.getInstance().getCallbacks()) {
        callback.onSuccess(response.getData().getSsoid(), response.getData().getFirstLoginType());
      }
    } else {
      // The error path clears the registry and schedules the finish itself; the return keeps that
      // from happening twice.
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
    // 1001 is the request code passed to startLoginActivity in onCreate; results with any other
    // code are ignored.
    if (requestCode == 1001) {
      if (resultCode == RESULT_OK) {
        if (data != null && clientId != null) {
          // The exchange reads the ticket from TgcStore, so it uses whatever the login screen left
          // there.
          presenter.getSsoId(this, clientId, TgcStore.getInstance().getTgc());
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
    pageStateHelper = new AesCrypto();
    presenter = new TgcLoginPresenter(this);
    // The result comes back to onActivityResult under request code 1001.
    SsoSdk.getInstance().startLoginActivity(this, "", "", 1001);
    AuthCallbackRegistry.getInstance().setLoggedIn(true);
  }

  private void finishAfterDelay() {
    // The timer emits once after 500 ms, then the page finishes with the same transition pair used
    // on entry; a timer error is only logged.
    Observable.timer(500, TimeUnit.MILLISECONDS)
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
