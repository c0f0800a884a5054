/*
 * Completes a third-party login by sending a short token, the client id from the SsoSdk config and
 * a risk context to checkThirdLogin, then reporting the outcome to ProgressView. Code 200 goes to
 * onLoginSuccess; any other code, or a failure, shows a hint. Timing is reported under the same
 * event name in every case, with code 3 on failure.
 */
package com.meituan.ssologin.presenter;

import android.os.SystemClock;

import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.biz.api.ChannelBizApi;
import com.meituan.ssologin.biz.impl.LoginApiImpl;
import com.meituan.ssologin.biz.impl.PhoneMisCheckImpl;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.ProgressView;

import io.reactivex.disposables.Disposable;

/**
 * 第三方登录后使用shortToken登录
 */

public class ThirdLoginPresenter extends BasePresenter {

    private ProgressView view;
    private ChannelBizApi channelBiz;
    private LoginApiImpl loginBiz;

    public ThirdLoginPresenter(ProgressView progressView) {
        view = progressView;
        channelBiz = new PhoneMisCheckImpl();
        loginBiz = new LoginApiImpl();
    }

    /**
     * 第三方登录后使用shortToken登录
     */
    public void authThirdLogin(String shortToken, RiskRuleLoginContext context) {
        // Taken before the request is built, so both callbacks time against the same starting
        // point.
        final long startTime = SystemClock.uptimeMillis();
        loginBiz.checkThirdLogin(
                new AccountChannelLoginRequest(shortToken, SsoSdk.getInstance().getConfig().getClientId(),context))
                .compose(RxHelper.singleModeThread(view))
                .subscribe(new KNetObserver<LoginResponse>() {
                    @Override
                    public void onResult(LoginResponse loginResponse) {
                        SsoCatReporter.reportTiming("sso_login_auth_third", loginResponse.getCode(), startTime);
                        // Only code 200 counts as success; every other code passes the server
                        // message to showHint unchanged.
                        if (loginResponse.getCode() == 200) {
                            view.onLoginSuccess(loginResponse);
                        } else {
                            view.showHint(loginResponse.getMsg());
                        }
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        // The subscription joins the inherited disposables collection as soon as
                        // the request starts.
                        ThirdLoginPresenter.this.disposables.add(disposable);
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failure carries no response code, so the literal 3 is reported before
                        // the error text is shown.
                        SsoCatReporter.reportTiming("sso_login_auth_third", 3, startTime);
                        view.showHint(error);
                    }
                });
    }

}
