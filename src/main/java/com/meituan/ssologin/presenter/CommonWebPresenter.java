/*
 * Drives assisted login for a web page through a PasswordLoginView. checkAssisted asks whether an
 * assisted-login request exists for an account, caches a successful answer and shows its URL as a
 * warning. loginAssisted then logs in with the ticket from that cached answer. Requests go through
 * LoginApiImpl composed with RxHelper.singleModeThread(view), and their disposables join the
 * inherited set so disposeAll can cancel them. Timings are reported with the result code, or 2 for
 * an exception while handling a response, or 3 for a network failure.
 */
package com.meituan.ssologin.presenter;

import android.os.SystemClock;

import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.biz.impl.LoginApiImpl;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.PasswordLoginView;

import io.reactivex.disposables.Disposable;

/**
 * 通用网页的业务逻辑处理
 */
public class CommonWebPresenter extends BasePresenter {

    private PasswordLoginView view;
    private LoginApiImpl loginBiz;
    /**
     * Set only by a 200 answer in checkAssisted. It is null until then and kept across later
     * failures; loginAssisted and getAssistedResponse read it.
     */
    private AssociateAssistedRequestCodeResponseVO assistedResponse;

    public CommonWebPresenter(PasswordLoginView view) {
        this.view = view;
        loginBiz = new LoginApiImpl();
    }


    /**
     * @param account
     */
    public void checkAssisted(String account) {
        final long startTime = SystemClock.uptimeMillis();
        loginBiz.checkAssistedRequestCode(account)
                .compose(RxHelper.singleModeThread(view))
                .subscribe(new KNetObserver<AssociateAssistedRequestCodeResponseVO>() {
                    @Override
                    public void onResult(AssociateAssistedRequestCodeResponseVO associateAssistedRequestCodeResponseVO) {
                        SsoCatReporter.reportTiming("sso_check_sociate_assisted", associateAssistedRequestCodeResponseVO.getCode(), startTime);
                        // Any exception while handling the response, such as one thrown by a view
                        // callback, is logged and timed as 2, and the view is not told.
                        try {
                            if (associateAssistedRequestCodeResponseVO.getCode() == 200) {
                                CommonUtils.logWithClassTag("CommonWebPresenter", "checkAssisted url=" + associateAssistedRequestCodeResponseVO.getData().getUrl());
                                // Caching happens before the view is called, so a failure inside
                                // showWarning still leaves the response cached.
                                assistedResponse = associateAssistedRequestCodeResponseVO;
                                view.showWarning(associateAssistedRequestCodeResponseVO.getData().getUrl());
                            } else {
                                view.onError(associateAssistedRequestCodeResponseVO.getCode(), associateAssistedRequestCodeResponseVO.getMsg());
                                CommonUtils.logWithClassTag("CommonWebPresenter", "checkAssisted code=" + associateAssistedRequestCodeResponseVO.getCode());
                            }
                        } catch (Exception e) {
                            SsoCatReporter.reportTiming("sso_check_sociate_assisted", 2, startTime);
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        SsoCatReporter.reportTiming("sso_check_sociate_assisted", 3, startTime);
                        // A network failure shows a fixed disconnected-network message with code
                        // -1.
                        view.onError(-1, "网络已断开，请连接后重试");
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }


    /**
     * Returns the cached 200 answer, or null when no check has succeeded yet.
     */
    public AssociateAssistedRequestCodeResponseVO getAssistedResponse() {
        return assistedResponse;
    }


    /**
     * 协助登录新版
     *
     * @param account
     * @param riskRequestContext
     */
    public void loginAssisted(String account, final RiskRuleLoginContext riskRequestContext) {
        CommonUtils.logWithClassTag(this, "loginAssisted account=" + account);
        // Precondition: a successful checkAssisted with data must have run, since the ticket is
        // read from the cache without a null check. Unlike AuthListPresenter.loginAssisted, no
        // LoginSession values are copied onto this request.
        final LoginUserVO loginUserVO = new LoginUserVO(riskRequestContext, account, assistedResponse.getData().getTicket());
        final long startTime = SystemClock.uptimeMillis();
        loginBiz.loginAssist(loginUserVO)
                .compose(RxHelper.singleModeThread(view))
                .subscribe(new KNetObserver<LoginResponse>() {
                    @Override
                    public void onResult(LoginResponse loginResponse) {
                        SsoCatReporter.reportTiming("sso_auth_associate_assisted", loginResponse.getCode(), startTime);
                        CommonUtils.logWithClassTag(this, "loginAssisted code=" + loginResponse.getCode());
                        if (loginResponse.getCode() == 200) {
                            view.onLoginSuccess(loginResponse);
                        } else if (loginResponse.getCode() == 200242) {
                            view.showInfo(loginResponse.getData().getTodoCheckUrl() == null ? "" : loginResponse.getData().getTodoCheckUrl());
                        } else {
                            view.onLoginFailed(loginResponse.getCode(), loginResponse.getMsg());
                            CommonUtils.logWithClassTag(this, "checkYodaCode =" + loginResponse.getCode());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        SsoCatReporter.reportTiming("sso_auth_associate_assisted", 3, startTime);
                        view.onLoginFailed(-1, "网络异常");
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });

    }
}
