/*
 * Runs the authentication requests behind one login screen: checking for an assisted-login
 * request, face and device-face login, phone-and-account checks, fetching a request code, and
 * assisted login. Each method records a start time and builds a request. It subscribes a
 * KNetObserver to a LoginApiImpl or PhoneMisCheckImpl call composed with
 * RxHelper.singleModeThread, then reports the elapsed time with the result code, or 3 on a network
 * failure. Result codes are mapped onto LoginView callbacks. Every subscription goes into the
 * inherited disposables, so disposeAll can cancel it. The response cached by checkAssisted is
 * shared state that hasAssisted and loginAssisted read, so checkAssisted must succeed first.
 */
package com.meituan.ssologin.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.ssologin.LoginSession;
import com.meituan.ssologin.biz.api.ChannelBizApi;
import com.meituan.ssologin.biz.impl.LoginApiImpl;
import com.meituan.ssologin.biz.impl.PhoneMisCheckImpl;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.CheckedPhoneAndMisRequest;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.CheckedPhoneAndMisResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.YodaCodeResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.LoginView;

import io.reactivex.disposables.Disposable;

/**
 * 鉴权相关的请求
 */
public class AuthListPresenter extends BasePresenter {

    private LoginApiImpl loginBiz; // sso登录相关功能
    private ChannelBizApi checkBiz; // 手机号与账号校验
    private LoginView view;
    /**
     * Holds the last assisted-login check that came back with code 200. It is null until one
     * arrives, is replaced by each later success, and is never cleared by a failure.
     */
    private AssociateAssistedRequestCodeResponseVO assistedResponse;


    /**
     * Each presenter gets its own LoginApiImpl and PhoneMisCheckImpl. The view is held strongly,
     * and disposeAll cancels pending requests so their callbacks no longer reach it.
     */
    public AuthListPresenter(LoginView view) {
        this.view = view;
        loginBiz = new LoginApiImpl();
        checkBiz = new PhoneMisCheckImpl();
    }

    /**
     * @param account
     * @param isBackground 为true时只缓存结果，不通知页面
     */
    public void checkAssisted(final String account, boolean isBackground) {
        // The two branches differ in threading and in who is told. The background branch composes
        // singleModeThread without the view and only caches a successful response. The foreground
        // branch passes the view in and also reports the URL or the error to it.
        io.reactivex.Observable<AssociateAssistedRequestCodeResponseVO> fo;
        // Uses the uptime clock, not wall time, so wall-clock changes do not skew the reported
        // duration. Every callback below measures from this value.
        final long startTime = SystemClock.uptimeMillis();
        KNetObserver<AssociateAssistedRequestCodeResponseVO> observer;
        if (isBackground) {
            fo = loginBiz.checkAssistedRequestCode(account)
                    .compose(RxHelper.singleModeThread());
            observer = new KNetObserver<AssociateAssistedRequestCodeResponseVO>() {
                @Override
                public void onResult(AssociateAssistedRequestCodeResponseVO response) {
                    // Timing is reported before the code is checked, so every response, successful
                    // or not, is recorded under its own code.
                    SsoCatReporter.reportTiming("sso_check_sociate_assisted", response.getCode(), startTime);
                    if (response.getCode() == 200) {
                        // Only caching happens here; the page can learn of it later through
                        // hasAssisted.
                        assistedResponse = response;
                    } else {
                        CommonUtils.logWithClassTag("AuthListPresenter", "checkAssisted code=" + response.getCode());
                    }

                }

                @Override
                public void onFailure(String url) {
                    // The value 3 marks a network failure rather than a server code. Nothing is
                    // shown, because this branch never touches the view.
                    SsoCatReporter.reportTiming("sso_check_sociate_assisted", 3, startTime);
                }

                @Override
                public void onStart(Disposable disposable) {
                    // Registering the disposable lets disposeAll cancel this request.
                    disposables.add(disposable);
                }
            };
        } else {
            fo = loginBiz.checkAssistedRequestCode(account)
                    .compose(RxHelper.singleModeThread(view));
            observer = new KNetObserver<AssociateAssistedRequestCodeResponseVO>() {
                @Override
                public void onResult(AssociateAssistedRequestCodeResponseVO response) {
                    SsoCatReporter.reportTiming("sso_check_sociate_assisted", response.getCode(), startTime);
                    if (response.getCode() == 200) {
                        assistedResponse = response;
                        // The response is cached first, since loginAssisted later reads its ticket
                        // from it; then the URL in its data goes to the view as a message.
                        view.showMessage(response.getData().getUrl());
                    } else {
                        // A non-200 answer reaches the view with the server's code and message,
                        // and leaves any earlier cached response in place.
                        view.onError(response.getCode(), response.getMsg());
                        CommonUtils.logWithClassTag("AuthListPresenter", "checkAssisted code=" + response.getCode());
                    }

                }

                @Override
                public void onFailure(String msg) {
                    SsoCatReporter.reportTiming("sso_check_sociate_assisted", 3, startTime);
                    // Network failures reach the view as code -1 with a fixed text instead of the
                    // transport message.
                    view.onError(-1, "网络异常");
                }

                @Override
                public void onStart(Disposable disposable) {
                    disposables.add(disposable);
                }
            };

        }
        // Subscribing starts the request, and onStart then hands its disposable to the shared set.
        fo.subscribe(observer);
    }

    /**
     * 设备人脸校验登录
     *
     * @param account
     * @param mobile
     * @param ssoId
     * @param riskRequestContext
     */
    public void loginDeviceFace(String account, String mobile, String ssoId, final RiskRuleLoginContext riskRequestContext) {
        // ssoId is passed as the third constructor argument, the same slot loginFace fills with
        // its session code.
        LoginUserVO loginUserVO = new LoginUserVO(account, mobile, ssoId, riskRequestContext);
        // When LoginSession reports a login, its ticket, tgc and token are copied onto the request
        // through setAuthStyle, setClientId and setTgc respectively. Otherwise these stay unset.
        if (LoginSession.getInstance().isLoggedIn()) {
            loginUserVO.setAuthStyle(LoginSession.getInstance().ticket);
            loginUserVO.setClientId(LoginSession.getInstance().tgc); //赋值client id
            loginUserVO.setTgc(LoginSession.getInstance().token);
        }
        final long startTime = SystemClock.uptimeMillis();

        // The device check goes through checkDeviceYoda and reports under its own timing key.
        loginBiz.checkDeviceYoda(loginUserVO)
                .compose(RxHelper.singleModeThread(view))
                .subscribe(new KNetObserver<LoginResponse>() {
                    @Override
                    public void onResult(LoginResponse response) {
                        SsoCatReporter.reportTiming("sso_device_auth_verify_face", response.getCode(), startTime);
                        if (response.getCode() == 200) {
                            // Success is delivered through showLoginResult, whereas loginFace and
                            // loginAssisted call onLoginSuccess.
                            view.showLoginResult(response);
                        } else if (response.getCode() == 200242) {
                            view.showToast(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                        } else {
                            view.onError(response.getCode(), response.getMsg());
                            CommonUtils.logWithClassTag("AuthListPresenter", "checkYodaCode =" + response.getCode());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        SsoCatReporter.reportTiming("sso_device_auth_verify_face", 3, startTime);
                        view.onError(-1, "网络异常");
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * face登录
     *
     * @param account
     * @param mobile
     * @param sessionCode
     * @param riskRequestContext
     */
    public void loginFace(String account, String mobile, String sessionCode, final RiskRuleLoginContext riskRequestContext) {
        // Same request setup as loginDeviceFace, with the session code in the third slot.
        LoginUserVO loginUserVO = new LoginUserVO(account, mobile, sessionCode, riskRequestContext);
        if (LoginSession.getInstance().isLoggedIn()) {
            loginUserVO.setAuthStyle(LoginSession.getInstance().ticket);
            loginUserVO.setClientId(LoginSession.getInstance().tgc); //赋值client id
            loginUserVO.setTgc(LoginSession.getInstance().token);
        }
        final long startTime = SystemClock.uptimeMillis();
        // Result codes map as in loginDeviceFace, except that 200 calls onLoginSuccess. The first
        // log line uses the anonymous observer as its tag, and the error log uses a fixed class
        // name.
        loginBiz.checkYoda(loginUserVO)
                .compose(RxHelper.singleModeThread(view))
                .subscribe(new KNetObserver<LoginResponse>() {
                    @Override
                    public void onResult(LoginResponse response) {
                        SsoCatReporter.reportTiming("sso_auth_verify_face", response.getCode(), startTime);
                        CommonUtils.logWithClassTag(this, "checkYodaCode code=" + response.getCode() + "&msg=" + response.getMsg());
                        if (response.getCode() == 200) {
                            view.onLoginSuccess(response);
                        } else if (response.getCode() == 200242) {
                            view.showToast(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                        } else {
                            view.onError(response.getCode(), response.getMsg());
                            CommonUtils.logWithClassTag("AuthListPresenter", "checkYodaCode =" + response.getCode());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        SsoCatReporter.reportTiming("sso_auth_verify_face", 3, startTime);
                        view.onError(-1, "网络异常");
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * 校验手机号与账号
     */
    public void checkPhoneAndMis(String mobile, String account, RiskRuleLoginContext riskRequestContext, String passwordMD5) {
        // The request always carries account, mobile and risk context. The captcha is set only for
        // a non-empty passwordMD5, so both null and "" leave it unset.
        CheckedPhoneAndMisRequest request = new CheckedPhoneAndMisRequest();
        request.setAccount(account);
        request.setMobile(mobile);
        if (!TextUtils.isEmpty(passwordMD5)) {
            request.setCaptcha(passwordMD5);
        }
        request.setContext(riskRequestContext);
        final long startTime = SystemClock.uptimeMillis();
        // Sent through checkBiz rather than loginBiz, and timed under the phone-and-mis key.
        checkBiz.checkedPhoneAndMis(request)
                .compose(RxHelper.singleModeThread(view))
                .subscribe(new KNetObserver<CheckedPhoneAndMisResponse>() {
                    @Override
                    public void onResult(CheckedPhoneAndMisResponse response) {
                        CommonUtils.logWithClassTag(this, "checkedPhoneAndMis code=" + response.getCode() + "&msg=" + response.getMsg());
                        SsoCatReporter.reportTiming("sso_check_phone_and_mis", response.getCode(), startTime);
                        // Codes map to view actions: 200 hides the loading state, 20020 or 20024
                        // shows it, and 20034 asks the view to degrade. 20025, 20026 and any other
                        // code show the server message as a hint. For example, code 20024 with any
                        // message calls only showLoading.
                        if (response.getCode() == 200) {
                            view.hideLoading();
                        } else if (response.getCode() == 20020 || response.getCode() == 20024) {
                            view.showLoading();
                        } else if (response.getCode() == 20025 || response.getCode() == 20026) {
                            view.showHint(response.getMsg());
                        } else if (response.getCode() == 20034) {
                            view.needDegraded();
                        } else {
                            view.showHint(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        SsoCatReporter.reportTiming("sso_check_phone_and_mis", 3, startTime);
                        // Unlike the other methods here, a network failure shows the transport
                        // message itself as a hint, and no error code is passed.
                        view.showHint(msg);
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }


    /**
     * type is not used by the request. It only travels back unchanged to onCodeSent together with
     * the request code.
     */
    public void requestYodaCode(final String account, RiskRuleLoginContext riskRequestContext, final int type) {
        final long startTime = SystemClock.uptimeMillis();
        //请求yoda码
        loginBiz.getYodaRequestCode(account, riskRequestContext)
                .compose(RxHelper.singleModeThread(view))
                .subscribe(new KNetObserver<YodaCodeResponse>() {
                    @Override
                    public void onResult(YodaCodeResponse response) {
                        SsoCatReporter.reportTiming("sso_get_request_code", response.getCode(), startTime);
                        CommonUtils.logWithClassTag(this, "getYodaCode code=" + response.getCode() + "&msg=" + response.getMsg());
                        if (response.getCode() == 200) {
                            CommonUtils.logWithClassTag(this, "getYodaCode code=" + response.getData().getRequestCode() + "&type" + type);
                            view.onCodeSent(response.getData().getRequestCode(), type);
                        } else {
                            // Any non-200 code goes to onError with the server's message, and no
                            // request code is passed on.
                            view.onError(response.getCode(), response.getMsg());
                            CommonUtils.logWithClassTag("AuthListPresenter", "getYodaCode code=" + response.getCode());
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        SsoCatReporter.reportTiming("sso_get_request_code", 3, startTime);
                        view.onError(-1, "网络异常");
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * True only when a cached check exists, has data, and its status is 1. Any other status, a
     * missing data object, or no successful check yet gives false.
     */
    public boolean hasAssisted() {
        return assistedResponse != null
                && assistedResponse.getData() != null
                && assistedResponse.getData().getStatus() == 1;
    }

    /**
     * 协助登录新版
     *
     * @param account
     * @param riskRequestContext
     */
    public void loginAssisted(String account, final RiskRuleLoginContext riskRequestContext) {
        // Precondition: checkAssisted must already have cached a response with non-null data,
        // because the ticket is read from it without a check. hasAssisted returning true ensures
        // this.
        CommonUtils.logWithClassTag(this, "loginAssisted account=" + account);
        // This constructor takes the risk context first and the cached ticket third, unlike the
        // one used by the face methods.
        final LoginUserVO loginUserVO = new LoginUserVO(riskRequestContext, account, assistedResponse.getData().getTicket());
        if (LoginSession.getInstance().isLoggedIn()) {
            loginUserVO.setAuthStyle(LoginSession.getInstance().ticket);
            loginUserVO.setClientId(LoginSession.getInstance().tgc); //赋值client id
            loginUserVO.setTgc(LoginSession.getInstance().token);
        }
        final long startTime = SystemClock.uptimeMillis();
        // The session copy above and the result mapping below match loginFace, with timing
        // reported under the associate-assisted key.
        loginBiz.loginAssist(loginUserVO)
                .compose(RxHelper.singleModeThread(view))
                .subscribe(new KNetObserver<LoginResponse>() {
                    @Override
                    public void onResult(LoginResponse response) {
                        SsoCatReporter.reportTiming("sso_auth_associate_assisted", response.getCode(), startTime);
                        CommonUtils.logWithClassTag(this, "loginAssisted code=" + response.getCode() + "&msg=" + response.getMsg());
                        if (response.getCode() == 200) {
                            view.onLoginSuccess(response);
                        } else if (response.getCode() == 200242) {
                            view.showToast(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                        } else {
                            view.onError(response.getCode(), response.getMsg());
                            CommonUtils.logWithClassTag("AuthListPresenter", "checkYodaCode =" + response.getCode());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        SsoCatReporter.reportTiming("sso_auth_associate_assisted", 3, startTime);
                        view.onError(-1, "网络异常");
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });

    }
}
