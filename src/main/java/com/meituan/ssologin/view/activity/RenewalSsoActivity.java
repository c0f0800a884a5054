/*
 * Renews an SSO session id and reports the outcome to every LoginCallback held by LoginSession.
 * onCreate asks TgcLoginPresenter for a new id, using the client id from the intent and the TGC
 * from TgcStore, and arms a 10-second timeout. The result then arrives in one of three ways. The
 * presenter may call onTgcLoginSuccess or onTgcError. onAuthRequired may open AuthActivity, whose
 * result later comes back as a JSON string through start and onNewIntent. Or the timeout fires and
 * becomes an error. Each finishing path notifies the listeners, sets logged-in to false, clears
 * the listeners and closes the page.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.meituan.ssologin.AttrIds;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.LoginCallback;
import com.meituan.ssologin.LoginSession;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.presenter.TgcLoginPresenter;
import com.meituan.ssologin.utils.AesCrypto;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.TgcStore;
import com.meituan.ssologin.view.api.TgcLoginView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 续期sso
 */
public class RenewalSsoActivity extends SsoBaseActivity implements TgcLoginView {

    /**
     * Also used to hand the auth result back. With CLEAR_TOP plus SINGLE_TOP, an existing instance
     * already in the task has the activities above it finished and receives the intent in
     * onNewIntent, so no second instance is created.
     */
    public static void start(Activity activity, String loginResult) {
        Intent intent = new Intent(activity, RenewalSsoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("login_result", loginResult);
        activity.startActivity(intent);
    }

    /**
     * True only while AuthActivity is open. onNewIntent clears it. Android calls onNewIntent
     * before onResume, so a delivered result is never mistaken for cancellation.
     */
    private boolean AwaitingResult;
    private String clientId;
    private AesCrypto loginTimer;
    private TgcLoginPresenter presenter;
    private View progressView;

    /**
     * Only controls whether progressView is hidden. The renewal flow runs the same either way.
     */
    private boolean showUi = true;
    /**
     * The message sent in onCreate reaches this after 10000 ms and turns into onTgcError(-1, "TIME
     * OUT"). onAuthRequired and onDestroy remove it, so it only fires if neither has run by then.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CommonUtils.logWithClassTag(this, "handleMessage TIME OUT");
            onTgcError(-1, "TIME OUT");
            super.handleMessage(msg);
        }
    };

    private void finishWithTransition() {
        // Defers finish and the exit transition through a zero-delay RxJava timer instead of
        // calling them inline. Any error from that subscription is only logged.
        Observable.timer(0, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        RenewalSsoActivity.this.finish();
                        RenewalSsoActivity.this.overridePendingTransition(com.meituan.ssologin.AttrIds.attrIdQuaternary,
                                com.meituan.ssologin.AttrIds.attrIdSecondary);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CommonUtils.logException(throwable);
                    }
                });
    }

    @Override
    public void onTgcError(int code, String errorMsg) {

        CommonUtils.logWithClassTag(this, "getSsoIdFailed" + errorMsg);

        // Every registered listener receives the same code and message. Afterwards the session is
        // marked logged out and its listeners cleared before the page closes.
        for (LoginCallback loginCallback : LoginSession.getInstance().getListeners()) {
            loginCallback.onError(code, errorMsg);
        }
        LoginSession.getInstance().setLoggedIn(false);
        LoginSession.getInstance().clearListeners();
        finishWithTransition();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onTgcLoginSuccess(TgcLoginResponse response) {
        CommonUtils.logWithClassTag(this, "getSsoIdSuccess =======：");

        // When the response or its data is null, nothing is reported and the page stays open. Only
        // the pending timeout will then end the flow with an error.
        if (response != null) {
            if (response.getData() != null) {
                // The new TGC is stored before the ssoid check, so it is kept even when the ssoid
                // turns out to be empty.
                TgcStore.getInstance().setTgc(response.getData().getTgc());

                String sso = response.getData().getSsoid();

                CommonUtils.logWithClassTag(this, "getSsoIdSuccess ssoid ：" + (TextUtils.isEmpty(sso) ? "empty" : "present"));
                if (!TextUtils.isEmpty(sso)) {


                    CommonUtils.logWithClassTag(this, "getSsoIdSuccess-----");
                    for (LoginCallback loginCallback : LoginSession.getInstance().getListeners()) {
                        // Each listener gets onTgcIssued with the id, expiry and first-login type,
                        // then onLoginSuccess with the whole response.
                        loginCallback.onTgcIssued(response.getData().getSsoid(), response.getData().getSsoIdExpireTime(), response.getData().getFirstLoginType());
                        loginCallback.onLoginSuccess(response);
                    }

                    LoginSession.getInstance().setLoggedIn(false);
                    LoginSession.getInstance().clearListeners();
                    finishWithTransition();

                } else {
                    onTgcError(-1, "登录信息为空");
                }
            }
        }
    }

    @Override
    public void onAuthRequired(String encodedPhone, int type, String account, String name, List<String> enableAuthenticationType, String salt, String ip, List<AuthFactor> authFactorList) {
        com.meituan.ssologin.utils.CommonUtils.logWithClassTag(this, "RenewalSsoActivity onLoginAuth " + account + ", email : " + encodedPhone);
        //到了授权环节
        AuthActivity.start(RenewalSsoActivity.this, encodedPhone,
                name, (ArrayList<String>) enableAuthenticationType, salt, ip, (ArrayList<AuthFactor>) authFactorList);
        // The timeout is dropped because the user may take any time in AuthActivity. From here
        // only onNewIntent or onResume can end the flow.
        timeoutHandler.removeMessages(0);
        AwaitingResult = true;
    }

    @Override
    public void onTgcTokenExpired(String token) {

    }

    @Override
    public void needDegraded() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activityRenewalSso);
        overridePendingTransition(com.meituan.ssologin.AttrIds.attrIdQuaternary,
                com.meituan.ssologin.AttrIds.attrIdSecondary);
        CommonUtils.logWithClassTag(this, "打开ssoid续期页面");
        progressView = findViewById(IdRes2.progressView);
        clientId = getIntent().getStringExtra("key_client_id");
        showUi = getIntent().getBooleanExtra("key_show_ui", true);
        if (!showUi) {
            progressView.setVisibility(View.GONE);
        }

        loginTimer = new AesCrypto();
        presenter = new TgcLoginPresenter(this);

        // With no client id no request is sent, so the flow can only end through the timeout 10
        // seconds later.
        if (clientId != null) {
            CommonUtils.logWithClassTag(this, "onCreate tgclogin");

            presenter.getSsoIdAuth(this, clientId, TgcStore.getInstance().getTgc());

        }

        // 超时未返回时按失败处理
        timeoutHandler.sendEmptyMessageDelayed(0, 10000);
    }

    @Override
    protected void onDestroy() {
        CommonUtils.logWithClassTag(this, "RenewalSsoActivity onDestroy");
        // Cancels any request the presenter still has in flight, so no callback arrives after the
        // page is gone.
        presenter.disposeAll();
        timeoutHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cleared first so the onResume that follows this delivery does not report the return as a
        // user cancel.
        AwaitingResult = false;
        String loginResult = intent.getStringExtra("login_result");
        CommonUtils.logWithClassTag(this, "onNewIntent  str ： " + (TextUtils.isEmpty(loginResult) ? "empty" : "present"));

        // org.json's opt getters return "" or 0 for missing keys. For example,
        // {"ssoid":"a","tgc":"b"} stores "b" and reports "a" with expiry time 0 and cookie expiry
        // 0.
        if (!TextUtils.isEmpty(loginResult)) {
            try {
                JSONObject jsonObject = new JSONObject(loginResult);
                String sso = jsonObject.optString("ssoid");
                String tgc = jsonObject.optString("tgc");
                int tgcCookieExpireTime = jsonObject.optInt("tgcCookieExpireTime");
                String tgcCookieName = jsonObject.optString("tgcCookieName");
                String account = jsonObject.optString("account");
                long ssoidexpiretime = jsonObject.optLong("ssoIdExpireTime");
                // The TGC is stored even when the ssoid is empty and the branch below reports an
                // error.
                TgcStore.getInstance().setTgc(tgc);

                if (!TextUtils.isEmpty(sso)) {

                    for (LoginCallback loginCallback : LoginSession.getInstance().getListeners()) {
                        loginCallback.onTgcIssued(sso, ssoidexpiretime, jsonObject.optString("firstLoginType"));
                        // A separate response object is built for each listener from the same
                        // parsed values.
                        TgcLoginResponse response = new TgcLoginResponse();
                        TgcLoginResponse.Data data = new TgcLoginResponse.Data();
                        data.setSsoid(sso);
                        data.setSsoIdExpireTime(ssoidexpiretime);
                        data.setTgc(tgc);
                        data.setTgcCookieExpireTime(tgcCookieExpireTime);
                        data.setTgcCookieName(tgcCookieName);
                        data.setAccount(account);
                        response.setData(data);
                        loginCallback.onLoginSuccess(response);
                    }

                    CommonUtils.logWithClassTag(this, "走了new intent中的 授权返回成功");

                    LoginSession.getInstance().setLoggedIn(false);
                    LoginSession.getInstance().clearListeners();

                    finishWithTransition();
                } else {
                    onTgcError(-1, "登录信息为空");
                }
            } catch (Exception e) {
                onTgcError(-1, "登录信息为空");
                CommonUtils.logException(e);

            }
        } else {
            onTgcError(-1, "登录信息为空");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 用户取消操作返回
        if (AwaitingResult) {
            CommonUtils.logWithClassTag(this, "RenewalSsoActivity 用户主动返回");
            onTgcError(-1, "登录信息为空");
        }
    }
}
