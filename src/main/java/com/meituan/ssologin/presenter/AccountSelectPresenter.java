/*
 * Drives the account selection screen: it fetches the accounts tied to a verified mobile number,
 * logs in with the account the user picks, and completes a third-party login from a short token.
 * Each method builds a request and issues it through a biz object. The request is composed with
 * the shared RxHelper transformer, given the view, and the KNetObserver result or failure is
 * routed back to AccountSelectView. Every call takes its start time from SystemClock.uptimeMillis
 * and reports timing under a fixed event name. That report uses the response code on result and
 * the literal 3 on failure. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.meituan.ssologin.presenter;

import android.content.Context;
import android.os.SystemClock;

import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.biz.impl.AccountListImpl;
import com.meituan.ssologin.biz.impl.LoginApiImpl;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.request.MobileAccountListReq;
import com.meituan.ssologin.entity.request.NativeSelectMobileAccountLoginReq;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.AccountSelectView;

import io.reactivex.disposables.Disposable;

/**
 * 选择账户页面
 */
public class AccountSelectPresenter extends BasePresenter {

    private AccountSelectView view;
    /**
     * accountListBiz issues the account list and account selection requests, while loginBiz only
     * serves the third-party short token check.
     */
    private AccountListImpl accountListBiz;
    private LoginApiImpl loginBiz;

    public AccountSelectPresenter(AccountSelectView accountSelectView) {
        view = accountSelectView;
        accountListBiz = new AccountListImpl();
        loginBiz = new LoginApiImpl();
    }

    /**
     * Requests the accounts matching the SMS code, mobile and account, with a default login
     * context built from the Android context. Only code 200 reaches showAccounts. Any other code
     * is logged and timed but leaves the view untouched. A transport failure goes to
     * onSelectAccountFailed with the error text.
     */
    public void loadMobileAccountList(Context context, String smsCode,
                                      String mobile, String account,
                                      String negoToken) {
        MobileAccountListReq mobileAccountListReq =
                new MobileAccountListReq(smsCode, mobile, account, negoToken,
                        CommonUtils.buildDefaultLoginContext(context));
        // Captured before subscribing, so the result and failure branches both report timing
        // against the same starting point.
        final long startTime = SystemClock.uptimeMillis();
        accountListBiz.listAccount(mobileAccountListReq)
                .compose(RxHelper.singleModeThread(this.view))
                .subscribe(new KNetObserver<SelectAccountListResponse>() {
                    @Override
                    public void onResult(SelectAccountListResponse selectAccountListResponse) {
                        SsoCatReporter.reportTiming("sso_load_account_list", selectAccountListResponse.getCode(), startTime);

                        CommonUtils.logWithClassTag(this, "getSelectAccountList onResult code : " + selectAccountListResponse.getCode());
                        if (selectAccountListResponse.getCode() == 200) {
                            view.showAccounts(selectAccountListResponse);
                        }
                    }

                    @Override
                    public void onStart(Disposable disposable) {

                    }

                    @Override
                    public void onFailure(String error) {
                        // onFailure has only an error string and no response code, so the timing
                        // is reported with 3 in its place.
                        SsoCatReporter.reportTiming("sso_load_account_list", 3, startTime);

                        CommonUtils.logWithClassTag(this, "getSelectAccountList onFailure error : " + error);
                        view.onSelectAccountFailed(error);
                    }
                });
    }

    /**
     * 账户选择后按照某种登录模式登录
     */
    public void selectAccountLogin(String requestCode,
                                   String mobile, String account,
                                   String smsCode, String negoToken,
                                   RiskRuleLoginContext riskRuleLoginContext) {
        // The client id is read from the SsoSdk singleton's config at call time rather than passed
        // in by the caller.
        NativeSelectMobileAccountLoginReq nativeSelectMobileAccountLoginReq = new NativeSelectMobileAccountLoginReq(
                requestCode, mobile, account, smsCode, SsoSdk.getInstance().getConfig().getClientId(),
                negoToken, riskRuleLoginContext);
        final long startTime = SystemClock.uptimeMillis();
        accountListBiz.selectAccountLogin(nativeSelectMobileAccountLoginReq)
                .compose(RxHelper.singleModeThread(this.view))
                .subscribe(new KNetObserver<LoginResponse>() {
                    @Override
                    public void onResult(LoginResponse loginResponse) {
                        CommonUtils.logWithClassTag(this, "selectAccountLogin onResult code : " + loginResponse.getCode());
                        SsoCatReporter.reportTiming("sso_login_select_account", loginResponse.getCode(), startTime);

                        // With code 200 the data type picks the branch: pass finishes the login,
                        // auth hands the account, personal email, auth way and factor list to
                        // onAccountSelected, and lock passes the message to onAccountChanged. Any
                        // other type reaches no view method.
                        if (loginResponse.getCode() == 200) {
                            if ("pass".equals(loginResponse.getData().getType())) {
                                AccountSelectPresenter.this.view.onLoginSuccess(loginResponse);
                            } else if ("auth".equals(loginResponse.getData().getType())) {
                                AccountSelectPresenter.this.view.onAccountSelected(
                                        loginResponse.getData().getAccount(), loginResponse.getData().getPersonalEmail(),
                                        loginResponse.getData().getAuthWay(), loginResponse.getData().getFactorList());
                            } else if ("lock".equals(loginResponse.getData().getType())) {
                                AccountSelectPresenter.this.view.onAccountChanged(loginResponse.getMsg());
                            }
                        } else if (loginResponse.getCode() == 20020
                                || loginResponse.getCode() == 20024) {
                            AccountSelectPresenter.this.view.onFinish();
                        } else if (loginResponse.getCode() == 20025
                                || loginResponse.getCode() == 20026) {
                            AccountSelectPresenter.this.view.onPasswordChanged(loginResponse.getMsg());
                        } else if (loginResponse.getCode() == 20022 || loginResponse.getCode() == 20003) {
                            AccountSelectPresenter.this.view.onTokenError(loginResponse.getMsg());
                        } else if (loginResponse.getCode() == 20034) {
                            AccountSelectPresenter.this.view.needDegraded();
                        } else if (loginResponse.getCode() == 200242) {
                            AccountSelectPresenter.this.view.showInfo(loginResponse.getData().getTodoCheckUrl() == null ? "" : loginResponse.getData().getTodoCheckUrl());
                        } else {
                            AccountSelectPresenter.this.view.showWarning(loginResponse.getMsg());
                        }
                    }

                    @Override
                    public void onStart(Disposable disposable) {

                    }

                    @Override
                    public void onFailure(String error) {
                        SsoCatReporter.reportTiming("sso_login_select_account", 3, startTime);

                        AccountSelectPresenter.this.view.showWarning(error);
                    }
                });
    }

    /**
     * 第三方登录后使用shortToken登录
     */
    public void authThirdLogin(String shortToken, RiskRuleLoginContext context) {
        // Sends the short token with the client id and the risk context to checkThirdLogin. Unlike
        // the other two methods here, its onStart adds the subscription to the inherited
        // disposables collection.
        final long startTime = SystemClock.uptimeMillis();
        loginBiz.checkThirdLogin(
                new AccountChannelLoginRequest(shortToken, SsoSdk.getInstance().getConfig().getClientId(), context))
                .compose(RxHelper.singleModeThread(this.view))
                .subscribe(new KNetObserver<LoginResponse>() {
                    @Override
                    public void onResult(LoginResponse loginResponse) {
                        SsoCatReporter.reportTiming("sso_login_auth_third", loginResponse.getCode(), startTime);
                        // Only code 200 counts as success; every other code shows the server
                        // message as a warning, and a failure shows the error text the same way.
                        if (loginResponse.getCode() == 200) {
                            AccountSelectPresenter.this.view.onLoginSuccess(loginResponse);
                        } else {
                            AccountSelectPresenter.this.view.showWarning(loginResponse.getMsg());
                        }
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        AccountSelectPresenter.this.disposables.add(disposable);
                    }

                    @Override
                    public void onFailure(String error) {
                        SsoCatReporter.reportTiming("sso_login_auth_third", 3, startTime);
                        AccountSelectPresenter.this.view.showWarning(error);
                    }
                });
    }
}
