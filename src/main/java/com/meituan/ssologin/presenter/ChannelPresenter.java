/*
 * Decides how a mobile or account login proceeds. It asks the server which login channel applies
 * and lets HintView act on the channel details; otherwise it checks that the phone and account
 * exist before login goes on. loadCurrentChannel is the entry point and may chain into
 * checkPhoneAndMis, queryChannel looks up the channel for a mobile alone, and authThirdLogin
 * completes a third-party login from a short token. Each request is timed from
 * SystemClock.uptimeMillis and reported under a fixed event name, with the response code or 3 on
 * failure. Each subscription is added to the inherited disposables when it starts.
 */
package com.meituan.ssologin.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.biz.api.ChannelBizApi;
import com.meituan.ssologin.biz.impl.LoginApiImpl;
import com.meituan.ssologin.biz.impl.PhoneMisCheckImpl;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.request.CheckedPhoneAndMisRequest;
import com.meituan.ssologin.entity.response.AccountChannelResponseVO;
import com.meituan.ssologin.entity.response.CheckedPhoneAndMisResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.HintView;

import io.reactivex.disposables.Disposable;

/**
 * 手机号登录，判断调取哪个登录方式
 */
public class ChannelPresenter extends BasePresenter {

    private HintView view;
    /**
     * Typed as the ChannelBizApi interface but built as PhoneMisCheckImpl; it runs the phone and
     * account existence check used by checkPhoneAndMis.
     */
    private ChannelBizApi channelBiz;
    private LoginApiImpl loginBiz;

    public ChannelPresenter(HintView hintView) {
        view = hintView;
        channelBiz = new PhoneMisCheckImpl();
        loginBiz = new LoginApiImpl();
    }

    /**
     * account检查当前channel
     */
    public void loadCurrentChannel(String account,
                                   String countryCode, final String mobile,
                                   final RiskRuleLoginContext riskRuleLoginContext) {
        // Looks up the channel for the account and mobile, then either stops here or falls through
        // to checkPhoneAndMis. The fall-through happens on any non-200 code, on null data, and
        // whenever neither of the early returns below fires.
        final long startTime = SystemClock.uptimeMillis();
        loginBiz.getAccountChannelInfo(account, countryCode, mobile, riskRuleLoginContext)
                .compose(RxHelper.singleModeThread(this.view)).subscribe(new KNetObserver<AccountChannelResponseVO>() {
            @Override
            public void onResult(AccountChannelResponseVO accountChannelResponseVO) {
                SsoCatReporter.reportTiming("sso_get_current_channel", accountChannelResponseVO.getCode(), startTime);

                if (accountChannelResponseVO.getCode() == 200 && accountChannelResponseVO.getData() != null) {
                    // A non-sso channel only takes this branch when it also has a URL. A null
                    // channel is not equal to sso, so null with a URL still reaches
                    // checkCredentials. The sso channel, or an empty or null URL, goes to the else
                    // branch.
                    if (!"sso".equals(
                            accountChannelResponseVO.getData().getLoginChannel())
                            && !TextUtils.isEmpty(accountChannelResponseVO.getData().getUrl())) {
                        // A false return from checkCredentials ends the flow here; true falls
                        // through to the phone check below.
                        if (!ChannelPresenter.this.view.checkCredentials(
                                accountChannelResponseVO.getData().getLoginChannel(),
                                accountChannelResponseVO.getData().getUrl(),
                                accountChannelResponseVO.getData().getForgetPasswordChannel(),
                                accountChannelResponseVO.getData().getPassport())) {
                            return;
                        }
                    } else {
                        // Stops only when the forgot-password channel is exactly DX and the view
                        // accepts the passport; anything else, including a null channel, falls
                        // through.
                        if ("DX".equals(accountChannelResponseVO.getData().getForgetPasswordChannel())
                                && ChannelPresenter.this.view.isValidInput(accountChannelResponseVO.getData().getPassport())) {
                            return;
                        }
                    }
                }
                // Country code and mobile are joined with a hyphen, so 1 and 5550100 become
                // 1-5550100. The captcha is null, so the request goes out without one.
                checkPhoneAndMis(countryCode + "-" + mobile, account, riskRuleLoginContext, null);
            }

            @Override
            public void onStart(Disposable disposable) {
                ChannelPresenter.this.disposables.add(disposable);
            }

            @Override
            public void onFailure(String error) {
                SsoCatReporter.reportTiming("sso_get_current_channel", 3, startTime);
                // A failed channel lookup shows the error as a hint and does not continue to the
                // phone check.
                ChannelPresenter.this.view.showHint(error);
            }
        });
    }

    /**
     * 判断是否存在
     */
    public void checkPhoneAndMis(String mobile, String account,
                                 RiskRuleLoginContext riskRuleLoginContext,
                                 String captcha) {
        // When called from loadCurrentChannel, the mobile already arrives in
        // country-code-hyphen-mobile form; it is stored as given.
        CheckedPhoneAndMisRequest checkedPhoneAndMisRequest = new CheckedPhoneAndMisRequest();
        checkedPhoneAndMisRequest.setAccount(account);
        checkedPhoneAndMisRequest.setMobile(mobile);
        // TextUtils.isEmpty is true for both null and an empty string, so either leaves the
        // captcha field unset.
        if (!TextUtils.isEmpty(captcha)){
            checkedPhoneAndMisRequest.setCaptcha(captcha);
        }
        checkedPhoneAndMisRequest.setContext(riskRuleLoginContext);

        final long startTime = SystemClock.uptimeMillis();
        channelBiz.checkedPhoneAndMis(checkedPhoneAndMisRequest)
                .compose(RxHelper.singleModeThread())
                .subscribe(new KNetObserver<CheckedPhoneAndMisResponse>() {
                    @Override
                    public void onResult(CheckedPhoneAndMisResponse checkedPhoneAndMisResponse) {
                        SsoCatReporter.reportTiming("sso_check_phone_and_mis", checkedPhoneAndMisResponse.getCode(), startTime);

                        // 200 hides loading; 20020 or 20024 show it instead. Any code not listed
                        // goes to showHint with the server message.
                        if (checkedPhoneAndMisResponse.getCode() == 200) {
                            ChannelPresenter.this.view.hideLoading();
                        } else if (checkedPhoneAndMisResponse.getCode() == 20020
                                || checkedPhoneAndMisResponse.getCode() == 20024) {
                            ChannelPresenter.this.view.showLoading();
                        } else if (checkedPhoneAndMisResponse.getCode() == 20025
                                || checkedPhoneAndMisResponse.getCode() == 20026) {
                            // Codes 20025 and 20026 take the same path: the server message goes to
                            // onPasswordChanged.
                            ChannelPresenter.this.view.onPasswordChanged(checkedPhoneAndMisResponse.getMsg());
                        } else if (checkedPhoneAndMisResponse.getCode() == 20034) {
                            // 20034 calls needDegraded, which receives no message from the
                            // response.
                            ChannelPresenter.this.view.needDegraded();
                        } else {
                            ChannelPresenter.this.view.showHint(checkedPhoneAndMisResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failure reports code 3 and shows the error text as a hint, the same
                        // view call used for unmatched codes.
                        SsoCatReporter.reportTiming("sso_check_phone_and_mis", 3, startTime);

                        ChannelPresenter.this.view.showHint(error);
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        ChannelPresenter.this.disposables.add(disposable);
                    }
                });
    }

    public void queryChannel(String countryCode, String mobile,
                             RiskRuleLoginContext riskRuleLoginContext) {
        // Looks up the channel for a mobile alone by passing an empty account. Only code 200 with
        // data reaches checkCredentials, and its return value is ignored here. Other codes and
        // failures only report timing, so the view is not notified.
        final long startTime = SystemClock.uptimeMillis();
        loginBiz.getAccountChannelInfo(
                "",
                countryCode, mobile, riskRuleLoginContext)
                .compose(RxHelper.singleModeThread(this.view)).subscribe(new KNetObserver<AccountChannelResponseVO>() {
            @Override
            public void onResult(AccountChannelResponseVO accountChannelResponseVO) {
                SsoCatReporter.reportTiming("sso_get_current_channel", accountChannelResponseVO.getCode(), startTime);

                if (accountChannelResponseVO.getCode() == 200 && accountChannelResponseVO.getData() != null) {
                    ChannelPresenter.this.view.checkCredentials(
                            accountChannelResponseVO.getData().getLoginChannel(),
                            accountChannelResponseVO.getData().getUrl(),
                            accountChannelResponseVO.getData().getForgetPasswordChannel(),
                            accountChannelResponseVO.getData().getPassport());
                }
            }

            @Override
            public void onStart(Disposable disposable) {
                ChannelPresenter.this.disposables.add(disposable);
            }

            @Override
            public void onFailure(String error) {
                SsoCatReporter.reportTiming("sso_get_current_channel", 3, startTime);
            }
        });
    }

    /**
     * 第三方登录后使用shortToken登录
     */
    public void authThirdLogin(String shortToken, RiskRuleLoginContext context) {
        // Sends the same third-party token request as the other presenters here, but routes
        // failures and non-200 messages to HintView.showHint.
        final long startTime = SystemClock.uptimeMillis();
        loginBiz.checkThirdLogin(
                new AccountChannelLoginRequest(shortToken, SsoSdk.getInstance().getConfig().getClientId(), context))
                .compose(RxHelper.singleModeThread(this.view))
                .subscribe(new KNetObserver<LoginResponse>() {
                    // Only 200 counts as success; other codes show the server message through
                    // showHint.
                    @Override
                    public void onResult(LoginResponse loginResponse) {
                        SsoCatReporter.reportTiming("sso_login_auth_third", loginResponse.getCode(), startTime);
                        if (loginResponse.getCode() == 200) {
                            ChannelPresenter.this.view.onLoginSuccess(loginResponse);
                        } else {
                            ChannelPresenter.this.view.showHint(loginResponse.getMsg());
                        }
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        ChannelPresenter.this.disposables.add(disposable);
                    }

                    @Override
                    public void onFailure(String error) {
                        // The failure path reports timing with 3 and shows the error text through
                        // showHint.
                        SsoCatReporter.reportTiming("sso_login_auth_third", 3, startTime);
                        ChannelPresenter.this.view.showHint(error);
                    }
                });
    }
}
