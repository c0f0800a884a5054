/*
 * Fetches and verifies image captchas through CaptchaApi and reports each outcome to a
 * SendCodeView. The mode fixed at construction picks the backend calls. When it equals
 * ImageCaptchaFragment.DEFAULT_FROM, loadCaptcha and verifyCaptcha use the login calls
 * (loadLoginImgCaptcha, checkCaptcha). Otherwise they use the Iam calls (loadImgCaptcha,
 * verifyImgCaptcha). Every request records its start time and reports a timing under its own
 * metric, with the reply code or with 3 on a transport failure. It also adds its subscription to
 * the inherited disposables.
 */
package com.meituan.ssologin.presenter;

import android.content.Context;
import android.os.SystemClock;

import com.meituan.ssologin.biz.impl.CaptchaImpl;
import com.meituan.ssologin.biz.api.CaptchaApi;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.CaptchaRequest;
import com.meituan.ssologin.entity.request.VerifyIamImgCaptchaRequest;
import com.meituan.ssologin.entity.response.CheckCaptchaResponse;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.IamImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginImgCaptchaResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.SendCodeView;
import com.meituan.ssologin.view.fragment.ImageCaptchaFragment;

import io.reactivex.disposables.Disposable;

public class CaptchaPresenter extends BasePresenter {
    private SendCodeView captchaView;
    private CaptchaApi captchaService;
    /**
     * Only ever compared with ImageCaptchaFragment.DEFAULT_FROM, so any other value selects the
     * Iam path.
     */
    private int mode;

    public CaptchaPresenter(SendCodeView captchaView, int mode) {
        this.captchaView = captchaView;
        this.mode = mode;
        this.captchaService = new CaptchaImpl();
    }

    /**
     * The Iam reply holds success in getStatus(), and on a non-200 status the error code sits in
     * getError().getCode(). A 200 passes the captcha to onCodeVerified and error code 20034 calls
     * needDegraded. Any other error, and any transport failure, sends the fixed retry message to
     * onEmailSent.
     */
    private void loadImgCaptcha(String deviceId){
        // uptimeMillis is monotonic, so the elapsed time reported later is unaffected by
        // wall-clock changes.
        final long startTime = SystemClock.uptimeMillis();
        captchaService.getIamImgCaptcha(deviceId)
                .compose(RxHelper.singleModeThread()).subscribe(new KNetObserver<IamImgCaptchaResponse>() {

            @Override
            public void onResult(IamImgCaptchaResponse baseResponse) {
                SsoCatReporter.reportTiming(
                        "sso_get_pass_captcha", baseResponse.getStatus(),
                        startTime);
                if (baseResponse.getStatus() == 200) {
                    captchaView.onCodeVerified(baseResponse.getData().getCaptcha());
                } else {
                    if(baseResponse.getError().getCode() == 20034){
                        captchaView.needDegraded();
                    } else {
                        captchaView.onEmailSent("获取验证码失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                SsoCatReporter.reportTiming("sso_get_pass_captcha", 3, startTime);
                captchaView.onEmailSent("获取验证码失败，请重试");
            }

            @Override
            public void onStart(Disposable disposable) {
                // Adds the subscription to the inherited disposables, so it is held together with
                // the presenter's other requests.
                disposables.add(disposable);
            }
        });
    }

    /**
     * Same flow as loadImgCaptcha, except that the request wraps the risk context. Both success
     * and 20034 are read from getCode() rather than from a separate error object.
     */
    private void loadLoginImgCaptcha(RiskRuleLoginContext riskRuleLoginContext){
        CaptchaRequest captchaRequest = new CaptchaRequest(riskRuleLoginContext);
        final long startTime = SystemClock.uptimeMillis();
        captchaService.getLoginImgCaptcha(captchaRequest)
                .compose(RxHelper.singleModeThread()).subscribe(new KNetObserver<LoginImgCaptchaResponse>() {

            @Override
            public void onResult(LoginImgCaptchaResponse loginImgCaptchaResponse) {
                SsoCatReporter.reportTiming(
                        "sso_get_captcha", loginImgCaptchaResponse.getCode(),
                        startTime);
                if (loginImgCaptchaResponse.getCode() == 200) {
                    captchaView.onCodeVerified(loginImgCaptchaResponse.getData().getCaptcha());
                } else {
                    if(loginImgCaptchaResponse.getCode() == 20034){
                        captchaView.needDegraded();
                    } else {
                        captchaView.onEmailSent("获取验证码失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                SsoCatReporter.reportTiming("sso_get_captcha", 3, startTime);
                captchaView.onEmailSent("获取验证码失败，请重试");
            }

            @Override
            public void onStart(Disposable disposable) {
                disposables.add(disposable);
            }
        });
    }

    /**
     * In DEFAULT_FROM mode the risk context keys the request. In any other mode the context is
     * ignored and the current device id from AppInfo is used instead.
     */
    public void loadCaptcha(RiskRuleLoginContext riskRuleLoginContext) {
        if(mode == ImageCaptchaFragment.DEFAULT_FROM) {
            loadLoginImgCaptcha(riskRuleLoginContext);
        } else {
            String deviceId = AppInfo.getInstance().getNewDeviceId();
            loadImgCaptcha(deviceId);
        }
    }

    /**
     * A 200 status calls onResendAllowed and error code 20034 calls needDegraded. Other errors
     * pass the server's message to onSmsSent, while a transport failure passes a fixed retry
     * message there. Unlike the load calls, this one hands the view to singleModeThread.
     */
    public void verifyImgCaptcha(Context context, String userName, String code) {
        VerifyIamImgCaptchaRequest request = new VerifyIamImgCaptchaRequest(userName, code, CommonUtils.buildDefaultLoginContext(context));
        final long startTime = SystemClock.uptimeMillis();
        captchaService.verifyIamImgCaptcha(request).compose(RxHelper.singleModeThread(this.captchaView)).subscribe(new KNetObserver<IamBaseResponse>() {
            public void onResult(IamBaseResponse baseResponse) {
                SsoCatReporter.reportTiming("sso_verify_pass_captcha", baseResponse.getStatus(), startTime);
                if (baseResponse.getStatus() == 200) {
                    captchaView.onResendAllowed();
                } else {
                    if(baseResponse.getError().getCode() == 20034){
                        captchaView.needDegraded();
                    } else {
                        captchaView.onSmsSent(baseResponse.getError().getMessage());
                    }
                }
            }

            public void onFailure(String errorMsg) {
                SsoCatReporter.reportTiming("sso_verify_pass_captcha", 3, startTime);
                captchaView.onSmsSent("验证码校验失败，请重试");
            }

            public void onStart(Disposable disposable) {
                disposables.add(disposable);
            }
        });
    }

    /**
     * Mirrors loadCaptcha. The captcha argument is used only in DEFAULT_FROM mode, and context
     * only in the other mode.
     */
    public void verifyCaptcha(Context context, String captcha, String userName, String code){
        if(mode == ImageCaptchaFragment.DEFAULT_FROM) {
            checkCaptcha(captcha, userName, code);
        } else {
            verifyImgCaptcha(context,userName, code);
        }
    }

    /**
     * Codes are tested in order: 200 goes to onResendAllowed, 1000 to onSmsSent with the fixed
     * retry text, 121019 to showCodeError with the server message, 20034 to needDegraded, and the
     * rest to onSmsSent with the server message. So code 1000 shows the fixed text even if the
     * server supplies its own msg.
     */
    public void checkCaptcha(String captcha, String userName, String code) {
        final long startTime = SystemClock.uptimeMillis();
        captchaService.checkCaptcha(captcha,userName, code).compose(RxHelper.singleModeThread(this.captchaView)).subscribe(new KNetObserver<CheckCaptchaResponse>() {
            public void onResult(CheckCaptchaResponse baseResponse) {
                SsoCatReporter.reportTiming(
                        "sso_login_check_captcha", baseResponse.getCode(),
                        startTime);
                if (baseResponse.getCode() == 200) {
                    captchaView.onResendAllowed();
                } else if(baseResponse.getCode() == 1000){
                    captchaView.onSmsSent("验证码校验失败，请重试");
                } else if(baseResponse.getCode() == 121019){
                    captchaView.showCodeError(baseResponse.getMsg());
                } else {
                    if(baseResponse.getCode() == 20034){
                        captchaView.needDegraded();
                    } else {
                        captchaView.onSmsSent(baseResponse.getMsg());
                    }
                }
            }

            public void onFailure(String errorMsg) {
                SsoCatReporter.reportTiming("sso_login_check_captcha", 3, startTime);
                captchaView.onSmsSent("验证码校验失败，请重试");
            }

            public void onStart(Disposable disposable) {
                disposables.add(disposable);
            }
        });
    }
}
