/*
 * Runs the phone, SMS and voice code login steps and the assisted login against remote services,
 * and turns each server reply into calls on a FullLoginView. Every public method follows the same
 * path. It builds a request, gets an Observable from loginService or assistedService, applies
 * RxHelper.singleModeThread (bound to the view in all but one case), and subscribes a
 * KNetObserver. That observer's onStart adds the Disposable to the inherited disposables, onResult
 * maps codes to view callbacks, and onFailure handles transport errors. The loginType fixed at
 * construction picks which endpoints sendSmsCode and verifySmsCode use. The assistedVO field is
 * shared state: a successful assisted check writes it, and isAssistedAvailable and loginAssisted
 * read it, so a check must finish before those give a meaningful answer.
 */
package com.meituan.ssologin.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.meituan.ssologin.LoginSession;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.biz.impl.LoginApiImpl;
import com.meituan.ssologin.biz.impl.SmsApiImpl;
import com.meituan.ssologin.biz.api.SmsApi;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.request.NativeCommonSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileSmsCodeLoginRequestDTO;
import com.meituan.ssologin.entity.request.NativeTrustedDeviceDTO;
import com.meituan.ssologin.entity.request.SendIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.SendSmsCodeRequest;
import com.meituan.ssologin.entity.request.SmsLoginRequest;
import com.meituan.ssologin.entity.request.VerifyIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifySmsCaptchaRequest;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SendSmsCodeResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.StatisticsReporter;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.FullLoginView;

import java.util.Map;

/**
 * 登录模块
 */
public class LoginPresenter2 extends BasePresenter{

    /**
     * Receives every outcome of this presenter; all result, failure and validation paths below end
     * in a call on it rather than returning a value.
     */
    private FullLoginView view;

    /**
     * Typed as the SmsApi interface but always built as SmsApiImpl in the constructor; every send,
     * verify and SMS login request in this class goes through it.
     */
    private SmsApi loginService;

    /**
     * Concrete LoginApiImpl used only for the assisted request-code check and the assisted login
     * call.
     */
    private LoginApiImpl assistedService;

    /**
     * Last assisted check response that came back with code 200; stays null until such a response
     * arrives, and later non-200 replies or network failures do not clear it, so an earlier
     * successful value survives them.
     */
    private AssociateAssistedRequestCodeResponseVO assistedVO;

    /**
     * Chosen once in the constructor and never changed: in sendSmsCode and verifySmsCode, 1 and 3
     * select the IAM endpoints, 4 the trusted device endpoints, and any other value the default
     * ones; 0 and 2 additionally pick statistics event keys in the default send path.
     */
    private int loginType;

    /**
     * Both service objects are created here, not passed in, and no request is made until one of
     * the public methods is called.
     */
    public LoginPresenter2(FullLoginView view , int loginType) {
        this.loginType = loginType;
        this.view = view;
        loginService = new SmsApiImpl();
        assistedService = new LoginApiImpl();
    }

    /**
     * With isMonitor true the check runs without the view: a 200 only updates assistedVO and
     * anything else is logged, so the user sees nothing. With isMonitor false the same request is
     * view-bound, a 200 also shows a warning with the returned URL, and errors reach
     * view.onFailure. Both modes report timing under the same key.
     */
    public void checkAssisted(final String accoutNum, boolean isMonitor) {
        io.reactivex.Observable<AssociateAssistedRequestCodeResponseVO> responseSingle;
        // uptimeMillis is monotonic, so the elapsed time reported later is not disturbed by
        // wall-clock changes during the request.
        final long startTime = SystemClock.uptimeMillis();
        if (isMonitor){
            // The threading transformer gets no view here, which is what keeps the monitor mode
            // free of any view involvement.
            responseSingle = assistedService.checkAssistedRequestCode(accoutNum).compose(RxHelper.singleModeThread());
            responseSingle.subscribe(new KNetObserver<AssociateAssistedRequestCodeResponseVO>() {
                @Override
                public void onResult(AssociateAssistedRequestCodeResponseVO response) {
                    // The server's own code is reported as the timing result; on transport failure
                    // below, 3 is passed in its place.
                    SsoCatReporter.reportTiming("sso_check_sociate_assisted", response.getCode(), startTime);
                    if(response.getCode() == 200){
                        // Only a 200 replaces the stored response; other codes leave whatever an
                        // earlier check stored.
                        assistedVO = response;
                    }else{
                        CommonUtils.logWithClassTag("AuthListPresenter", "checkAssisted code=" + response.getCode());
                    }
                }

                @Override
                public void onFailure(String error) {
                    SsoCatReporter.reportTiming("sso_check_sociate_assisted", 3, startTime);
                }


                @Override
                public void onStart(io.reactivex.disposables.Disposable b) {
                    // Tracks the subscription in the disposables container inherited from
                    // BasePresenter, alongside every other request this presenter starts.
                    LoginPresenter2.this.disposables.add(b);
                }
            });
        }else {
            // Same request as the monitor branch, but the view is handed to the threading
            // transformer.
            responseSingle = assistedService.checkAssistedRequestCode(accoutNum).compose(RxHelper.singleModeThread(view));
            responseSingle.subscribe(new KNetObserver<AssociateAssistedRequestCodeResponseVO>() {
                @Override
                public void onResult(AssociateAssistedRequestCodeResponseVO response) {
                    SsoCatReporter.reportTiming("sso_check_sociate_assisted", response.getCode(), startTime);
                    if(response.getCode() == 200){
                        assistedVO = response;
                        // The URL is read from the data of the 200 response and shown as a
                        // warning; the stored assistedVO is already updated at this point.
                        view.showWarning(response.getData().getUrl());
                    }else{
                        // Server code and message are forwarded unchanged, so the view
                        // distinguishes these from the transport case, which uses -1.
                        view.onFailure(response.getCode(), response.getMsg());
                        CommonUtils.logWithClassTag("AuthListPresenter", "checkAssisted code=" + response.getCode());
                    }
                }

                @Override
                public void onFailure(String error) {
                    SsoCatReporter.reportTiming("sso_check_sociate_assisted", 3, startTime);
                    // -1 marks a transport failure to the view, the same code loginAssisted uses
                    // when it cannot even start.
                    view.onFailure(-1,"网络异常");
                }


                @Override
                public void onStart(io.reactivex.disposables.Disposable b) {
                    LoginPresenter2.this.disposables.add(b);
                }
            });
        }
    }

    /**
     * Chains the assisted check into loginAssisted with the same account and risk context when the
     * check returns 200. A non-200 reply is only logged and a transport failure does nothing, so
     * in those cases the view receives no callback from this method. Unlike checkAssisted, no
     * timing is reported.
     */
    public void checkAssistedThenLogin(final String account, final RiskRuleLoginContext riskRuleLoginContext){

        io.reactivex.Observable<AssociateAssistedRequestCodeResponseVO> responseSingle;
        responseSingle = assistedService.checkAssistedRequestCode(account).compose(RxHelper.singleModeThread(view));
        responseSingle.subscribe(new KNetObserver<AssociateAssistedRequestCodeResponseVO>() {
            @Override
            public void onResult(final AssociateAssistedRequestCodeResponseVO response) {
                if(response.getCode() == 200){
                    assistedVO = response;
                    // assistedVO was assigned just above, so loginAssisted uses the ticket from
                    // this very response.
                    loginAssisted(account, riskRuleLoginContext);
                }else{
                    CommonUtils.logWithClassTag("AuthListPresenter", "checkAssisted code=" + response.getCode());
                }
            }

            @Override
            public void onFailure(String error) {

            }


            @Override
            public void onStart(io.reactivex.disposables.Disposable b) {
                LoginPresenter2.this.disposables.add(b);
            }
        });
    }

    /**
     * Reads only the stored state and makes no request: true only when a stored response exists,
     * has data, and its status is 1; a null response, null data or any other status gives false.
     */
    public boolean isAssistedAvailable(){
        if(assistedVO != null && assistedVO.getData() != null && assistedVO.getData().getStatus() == 1){
          return true;
        }
        return false;
    }

    public void loginAssisted(final String accountNum, RiskRuleLoginContext riskRuleLoginContext){
        // Logs the whole stored response object together with the account before deciding whether
        // a request can be made.
        CommonUtils.logWithClassTag(this, "loginAssisted assistVO = " + assistedVO + " account=" + accountNum );
        if (assistedVO != null && assistedVO.getData() != null && assistedVO.getData().getTicket() != null) {
            LoginUserVO params = new LoginUserVO(riskRuleLoginContext, accountNum, assistedVO.getData().getTicket());
            // Session values are attached only while a session is logged in; otherwise the request
            // carries just the constructor values.
            if (LoginSession.getInstance().isLoggedIn()) {
                params.setAuthStyle(LoginSession.getInstance().ticket);
                params.setClientId(LoginSession.getInstance().tgc);
                params.setTgc(LoginSession.getInstance().token);
            }
            final long startTime = SystemClock.uptimeMillis();
            assistedService.loginAssist(params).compose(RxHelper.singleModeThread(view)).subscribe(new KNetObserver<LoginResponse>() {
                @Override
                public void onResult(LoginResponse response) {
                    SsoCatReporter.reportTiming("sso_auth_associate_assisted", response.getCode(), startTime);
                    CommonUtils.logWithClassTag(this, "loginAssisted code=" + response.getCode());
                    if (response.getCode() == 200) {
                        //登录成功
                        view.onLoginSuccess(response);
                    } else if(response.getCode() == 200242) {
                        view.showInfo(response.getData().getTodoCheckUrl() == null? "" : response.getData().getTodoCheckUrl());
                    } else {
                        view.onFailure(response.getCode(),response.getMsg());
                        CommonUtils.logWithClassTag("AuthListPresenter", "checkYodaCode =" + response.getCode());
                    }

                }

                @Override
                public void onFailure(String error) {
                    SsoCatReporter.reportTiming("sso_auth_associate_assisted", 3, startTime);
                    // Transport failure is reported to the view with -1 after the timing report
                    // with 3.
                    view.onFailure(-1, "网络异常");
                }


                @Override
                public void onStart(io.reactivex.disposables.Disposable b) {
                    LoginPresenter2.this.disposables.add(b);
                }
            });
        } else {
            // No network call is made on this path; the failure reaches the view synchronously,
            // inside the caller's own call.
            view.onFailure(-1,"辅助登录失败");
        }
    }


    /**
     * Picks one of three send endpoints by loginType. For example, loginType 3 sends an IAM
     * request built from the phone, country code, device id and a login context built from
     * context, and riskRuleLoginContext is not used. loginType 4 sends a common SMS request for
     * the "trustdevice" scene. Any other value, such as 0 or 2, sends the default request with the
     * risk context and reports statistics only for 0 and 2.
     */
    public void sendSmsCode(Context context, final String phone, final String countryCode, final RiskRuleLoginContext riskRuleLoginContext) {
        // 1、3 走 IAM 流程，4 为可信设备流程
        if(loginType == 1 || loginType == 3){
            // The device id comes from the AppInfo singleton and the login context is built from
            // the passed Context at call time.
            SendIamSmsCaptchaRequest sendSmsCodeRequest = new SendIamSmsCaptchaRequest(phone, countryCode, AppInfo.getInstance().getNewDeviceId(), CommonUtils.buildDefaultLoginContext(context));
            final long sendSmsTime = SystemClock.uptimeMillis();

            loginService.sendIamSmsCaptcha(sendSmsCodeRequest).compose(RxHelper.singleModeThread(view)).subscribe(new KNetObserver<IamBaseResponse>() {
                @Override
                public void onResult(IamBaseResponse response) {
                    // The IAM reply is judged by its status field rather than a code field; 3
                    // again stands in for transport failure.
                    SsoCatReporter.reportTiming("sso_login_send_iam_smscode", response.getStatus(), sendSmsTime);
                    //移动端登录接口返回的是http的status
                    if (response.getStatus() == 200) {
                        //发送成功
                        view.setButtonEnabled(false);
                    } else {
                        // IAM errors are read from the nested error object, not from the status.
                        // 300001 goes to onDone, 300002 to the pair below, 20034 to needDegraded,
                        // and any other error code passes its message to onTokenReceived.
                        if(response.getError().getCode() == 300001){
                            view.onDone();
                        }else if(response.getError().getCode() == 300002){
                            // This code calls onPasswordChanged and then onTokenReceived with
                            // null. The other send paths use the same pair for 20025 and 20026.
                            view.onPasswordChanged(response.getError().getMessage());
                            view.onTokenReceived(null);
                        }else if(response.getError().getCode() == 20034){
                            view.needDegraded();
                        }else{
                            // Unlike the 300002 case, the error text is passed here, so the view
                            // can tell a message from the null sent after a password change.
                            view.onTokenReceived(response.getError().getMessage());
                        }
                    }

                }

                @Override
                public void onFailure(String error) {
                    SsoCatReporter.reportTiming("sso_login_send_iam_smscode", 3, sendSmsTime);
                    // The transport error string goes to the same callback as server error
                    // messages.
                    view.onTokenReceived(error);
                }

                @Override
                public void onStart(io.reactivex.disposables.Disposable b) {
                    LoginPresenter2.this.disposables.add(b);
                }
            });
        }
        else if(loginType == 4){
            // The scene is the fixed string "trustdevice", and the risk context is passed through
            // unchanged.
            NativeCommonSmsCodeRequestDTO nativeCommonSmsCodeRequestDTO = new NativeCommonSmsCodeRequestDTO(phone, countryCode,
                    "trustdevice", riskRuleLoginContext);
            final long smsTime = SystemClock.uptimeMillis();
            loginService.sendCommonSmsCode(nativeCommonSmsCodeRequestDTO).compose(RxHelper.singleModeThread(view)).subscribe(new KNetObserver<SendSmsCodeResponse>() {
                @Override
                public void onResult(SendSmsCodeResponse response) {
                    // The trusted device send reports timing under its own key; the default branch
                    // below reports none at all.
                    SsoCatReporter.reportTiming("sso_login_send_smscode", response.getCode(), smsTime);
                    if (response.getCode() == 200) {
                        view.setButtonEnabled(false);
                    } else {
                        // 20020 or 20024 go to onDone, 20025 or 20026 to onPasswordChanged
                        // followed by onTokenReceived(null), 20034 to needDegraded, and any other
                        // code passes its message to onTokenReceived.
                        if(response.getCode() == 20020||response.getCode() ==20024){
                            view.onDone();
                        }
                        else if(response.getCode() ==20025|| response.getCode() == 20026){
                            view.onPasswordChanged(response.getMsg());
                            view.onTokenReceived(null);
                        } else if(response.getCode() == 20034){
                            view.needDegraded();
                        } else {
                            view.onTokenReceived(response.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    SsoCatReporter.reportTiming("sso_login_send_smscode", 3, smsTime);
                    view.onTokenReceived(error);
                }

                @Override
                public void onStart(io.reactivex.disposables.Disposable b) {
                    LoginPresenter2.this.disposables.add(b);
                }
            });
        }
        else{
            // This statistics event fires before the request is sent, so it counts attempts;
            // loginType values other than 0 and 2 send without any event.
            if (loginType == 0) {
                Map<String, Object> valLab = StatisticsReporter.getClientParams();
                StatisticsReporter.report(context, "b_oa_x5aurdcx_mc", "c_oa_keiig9aj", valLab);

            } else if (loginType == 2) {
                Map<String, Object> valLab = StatisticsReporter.getClientParams();
                StatisticsReporter.report(context, "b_oa_ndvvzak7_mc", "c_oa_e82mgbkk", valLab);
            }


            // The default request carries the risk context but no device id or login context,
            // unlike the IAM branch.
            SendSmsCodeRequest sendSmsCodeRequest = new SendSmsCodeRequest(phone, countryCode, riskRuleLoginContext);
            loginService.sendLoginSmsCode(sendSmsCodeRequest).compose(RxHelper.singleModeThread(view)).subscribe(new KNetObserver<SendSmsCodeResponse>() {

                @Override
                public void onResult(SendSmsCodeResponse response) {
                    // The first if/else only reports a success or failure statistics event; the
                    // second one drives the view. For example, code 20034 with loginType 0 reports
                    // the failure event and then calls needDegraded.
                    if (response.getCode() == 200) {
                        if (loginType == 0) {
                            Map<String, Object> valLab = StatisticsReporter.getClientParams();
                            StatisticsReporter.report(context, "b_oa_bu364h39_mc", "c_oa_keiig9aj", valLab);
                        } else if (loginType == 2) {
                            Map<String, Object> valLab = StatisticsReporter.getClientParams();
                            StatisticsReporter.report(context, "b_oa_5dc63zuu_mc", "c_oa_e82mgbkk", valLab);
                        }
                    } else {
                        if (loginType == 0) {
                            Map<String, Object> valLab = StatisticsReporter.getClientParams();
                            StatisticsReporter.report(context, "b_oa_zxn951zi_mc", "c_oa_keiig9aj", valLab);
                        } else if (loginType == 2) {
                            Map<String, Object> valLab = StatisticsReporter.getClientParams();
                            StatisticsReporter.report(context, "b_oa_2zr9gz4x_mc", "c_oa_e82mgbkk", valLab);
                        }
                    }

                    if (response.getCode() == 200) {
                        // Same success handling as the other send paths: the button is disabled
                        // after a successful send.
                        view.setButtonEnabled(false);
                    } else {
                        // Routing matches the trusted device branch code for code, including the
                        // onPasswordChanged plus onTokenReceived(null) pair.
                        if (response.getCode() == 20020 || response.getCode() == 20024) {
                            view.onDone();
                        } else if (response.getCode() == 20026 || response.getCode() == 20025) {
                            view.onPasswordChanged(response.getMsg());
                            view.onTokenReceived(null);
                        } else if(response.getCode() == 20034){
                            view.needDegraded();
                        } else {
                            view.onTokenReceived(response.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Transport failures produce no statistics event and no timing report in this
                    // branch, only the error text to the view.
                    view.onTokenReceived(error);
                }

                @Override
                public void onStart(io.reactivex.disposables.Disposable b) {
                    LoginPresenter2.this.disposables.add(b);
                }
            });
        }
    }

    /**
     * Sends the SMS code through a separate service call that ignores loginType. A statistics
     * event marks the attempt before the request, and another marks success or failure after it.
     * Timing and the code and message are logged. The view routing matches the default send path,
     * plus special handling of 121060.
     */
    public void sendCaptchaByMobile(final Activity context, String mobile, String countryCode, RiskRuleLoginContext riskRuleLoginContext) {
        Map<String, Object> valLab = StatisticsReporter.getClientParams();
        StatisticsReporter.report(context, "b_oa_r0pnlb4d_mc", "c_oa_94fukbeq", valLab);
        final long sendSmsTime = SystemClock.uptimeMillis();
        loginService.sendSmsCode(mobile, countryCode, riskRuleLoginContext)
                .compose(RxHelper.singleModeThread(view))
                .subscribe(new KNetObserver<SendSmsCodeResponse>() {

                    @Override
                    public void onResult(SendSmsCodeResponse response) {
                        SsoCatReporter.reportTiming("sso_select_send_smscode", response.getCode(), sendSmsTime);
                        CommonUtils.logWithClassTag(this, "sendCaptchaByMobile code : " + response.getCode() + ", msg : " + response.getMsg());

                        // Statistics first, then view routing, split again on the same 200 check
                        // below.
                        if (response.getCode() == 200) {
                            Map<String, Object> valLab = StatisticsReporter.getClientParams();
                            StatisticsReporter.report(context, "b_oa_s2gl4ipq_mc", "c_oa_94fukbeq", valLab);
                        } else {
                            Map<String, Object> valLab = StatisticsReporter.getClientParams();
                            StatisticsReporter.report(context, "b_oa_m1tgulry_mc", "c_oa_94fukbeq", valLab);
                        }

                        if (response.getCode() == 200) {
                            view.setButtonEnabled(false);
                        } else {
                            if (response.getCode() == 20020 || response.getCode() == 20024) {
                                view.onDone();
                            } else if (response.getCode() == 20026 || response.getCode() == 20025) {
                                view.onPasswordChanged(response.getMsg());
                                view.onTokenReceived(null);
                            } else if(response.getCode() == 20034){
                                view.needDegraded();
                            } else {
                                // For 121060 with data present, the view gets onSubmit with the
                                // returned request code and message, and the method returns. With
                                // null data it gets onTokenReceived and also returns. If anything
                                // in the try block throws, the exception is logged and control
                                // falls through to the onTokenReceived below.
                                if(response.getCode() == 121060){
                                    try{
                                        if(response.getData() != null){
                                            view.onSubmit(response.getData().getRequestCode(), response.getMsg());
                                            return;
                                        }
                                        view.onTokenReceived(response.getMsg());
                                        return;
                                    }catch (Exception e){
                                        CommonUtils.logException(e);
                                    }
                                }
                                // Reached for codes not handled above, and for 121060 only when
                                // the try block threw.
                                view.onTokenReceived(response.getMsg());

                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // Same failure handling as the other send paths: timing with 3, then the
                        // error text to onTokenReceived.
                        SsoCatReporter.reportTiming("sso_select_send_smscode", 3, sendSmsTime);
                        view.onTokenReceived(error);
                    }

                    @Override
                    public void onStart(io.reactivex.disposables.Disposable b) {
                        LoginPresenter2.this.disposables.add(b);
                    }
                });
    }

    /**
     * Requests a voice code with the face detection flag and request code passed through
     * unchanged. There are no statistics events. Success calls setButtonEnabled(true), where the
     * SMS send paths pass false. All error codes, including the 121060 handling, are routed
     * exactly as in sendCaptchaByMobile.
     */
    public void sendCaptchaByVoice(String mobile,
                                   String countryCode,
                                   int needFaceDetection,
                                   String requestCode,
                                   RiskRuleLoginContext riskRuleLoginContext) {
        final long sendVoiceTime = SystemClock.uptimeMillis();
        loginService.sendVoiceCode(mobile, countryCode, needFaceDetection, requestCode, riskRuleLoginContext)
                .compose(RxHelper.singleModeThread(view))
                .subscribe(new KNetObserver<SendSmsCodeResponse>() {
                    @Override
                    public void onResult(SendSmsCodeResponse response) {
                        SsoCatReporter.reportTiming("sso_send_voice_code", response.getCode(), sendVoiceTime);
                        CommonUtils.logWithClassTag(this, "sendCaptchaByVoice code : " + response.getCode() + ", msg : " + response.getMsg());

                        if (response.getCode() == 200) {
                            // true here, false on every SMS send success in this class.
                            view.setButtonEnabled(true);
                        } else {
                            if (response.getCode() == 20020 || response.getCode() == 20024) {
                                view.onDone();
                            } else if (response.getCode() == 20026 || response.getCode() == 20025) {
                                view.onPasswordChanged(response.getMsg());
                                view.onTokenReceived(null);
                            } else if(response.getCode() == 20034){
                                view.needDegraded();
                            } else {
                                // As in sendCaptchaByMobile: onSubmit with the request code when
                                // data is present, onTokenReceived and return when it is null, and
                                // on an exception, logging and a fall-through to onTokenReceived
                                // below.
                                if(response.getCode() == 121060){
                                    try{
                                        if(response.getData() != null){
                                            view.onSubmit(response.getData().getRequestCode(), response.getMsg());
                                            return;
                                        }
                                        view.onTokenReceived(response.getMsg());
                                        return;
                                    }catch (Exception e){
                                        CommonUtils.logException(e);
                                    }
                                }
                                view.onTokenReceived(response.getMsg());

                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        SsoCatReporter.reportTiming("sso_send_voice_code", 3, sendVoiceTime);
                        view.onTokenReceived(error);
                    }

                    @Override
                    public void onStart(io.reactivex.disposables.Disposable b) {
                        LoginPresenter2.this.disposables.add(b);
                    }
                });
    }

    /**
     * Logs in with phone and SMS token regardless of loginType. A 200 is dispatched on the data
     * type: "pass" reports a statistics event and succeeds, "auth" moves to onNextStep, and "lock"
     * goes to onAccountChanged. Any other type, including null, produces no view callback because
     * the equals calls are made on the literals.
     */
    public void smsLogin(final Context context, final String phone,
                         String countryCode, String token,
                         final boolean isStrict,
                         RiskRuleLoginContext riskRuleLoginContext) {
        SmsLoginRequest smsLoginRequest = new SmsLoginRequest(phone,countryCode,token,
                isStrict, riskRuleLoginContext);
        //登录
        final long loginTime = SystemClock.uptimeMillis();

        loginService.smsLogin(smsLoginRequest).compose(RxHelper.singleModeThread(view)).subscribe(new KNetObserver<LoginResponse>() {
            @Override
            public void onResult(final LoginResponse response) {
                SsoCatReporter.reportTiming("sso_login_sms_code", response.getCode(), loginTime);
                //移动端登录接口返回的是http的status
                if (response.getCode() == 200) {
                    //登录成功
                    if ("pass".equals(response.getData().getType())) {
                        // The success event is reported before onLoginSuccess, and only for the
                        // "pass" type.
                        Map<String, Object> valLab = StatisticsReporter.getClientParams();
                        StatisticsReporter.report(context, "b_oa_bzfvv2pq_mc", "c_oa_keiig9aj", valLab);

                        view.onLoginSuccess(response);
                    } else if ("auth".equals(response.getData().getType())) {
                        // The whole response is handed on so the view can run the next
                        // verification step from its data.
                        view.onNextStep(response);
                    } else if ("lock".equals(response.getData().getType())) {
                        view.onAccountChanged(response.getMsg());
                    }

                } else {
                    // The order matters only for readability here since each branch tests distinct
                    // codes; the first match decides the single view callback.
                    if(response.getCode() == 20020 || response.getCode() == 20024){
                        // Here 20020 and 20024 lead to onVerifyCaptchaRequired, while the send paths route the
                        // same codes to onDone.
                        view.onVerifyCaptchaRequired();
                    }
                    else if(response.getCode() ==20025 || response.getCode() == 20026){
                        // Only onPasswordChanged here; the send paths also follow it with
                        // onTokenReceived(null).
                        view.onPasswordChanged(response.getMsg());
                    } else if(response.getCode() == 20022||response.getCode()==20003){
                        // 20022 and 20003 are mapped to onTokenError only in smsLogin and
                        // smsSelectAccountLogin; in verifySmsCode they fall through to onPrompt.
                        view.onTokenError(response.getMsg());
                    } else if(response.getCode() == 20034){
                        view.needDegraded();
                    } else if (response.getCode() == 200242) {
                        view.showInfo(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                    }else {
                        view.onPrompt(response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                SsoCatReporter.reportTiming("sso_login_sms_code", 3, loginTime);
                // Transport errors are shown the same way as unmapped server messages, through
                // onPrompt.
                view.onPrompt(error);
            }

            @Override
            public void onStart(io.reactivex.disposables.Disposable b) {
                LoginPresenter2.this.disposables.add(b);
            }
        });
    }

    /**
     * Same flow as smsLogin with three differences: the request adds the client id from the SDK
     * config, no statistics are reported, and the code and message are logged. A "moreAccount"
     * type is also handled, via onBindSuccess.
     */
    public void smsSelectAccountLogin(final String phone, String countryCode, String token,
                         final boolean isStrict,
                         RiskRuleLoginContext riskRuleLoginContext) {
        // The client id is read from the SsoSdk singleton config each time this method runs, not
        // cached in the presenter.
        NativeMobileSmsCodeLoginRequestDTO nativeMobileSmsCodeLoginRequestDTO =
                new NativeMobileSmsCodeLoginRequestDTO(phone, countryCode, SsoSdk.getInstance().getConfig().getClientId(),
                        token, isStrict, riskRuleLoginContext);
        //登录
        final long loginTime = SystemClock.uptimeMillis();

        loginService.smsSelectAccountLogin(nativeMobileSmsCodeLoginRequestDTO).compose(RxHelper.singleModeThread(view)).subscribe(new KNetObserver<LoginResponse>() {
            @Override
            public void onResult(final LoginResponse response) {
                SsoCatReporter.reportTiming("sso_select_login_sms_code", response.getCode(), loginTime);
                CommonUtils.logWithClassTag(this, "smsSelectAccountLogin code : " + response.getCode() + ", msg : " + response.getMsg());

                //移动端登录接口返回的是http的status
                if (response.getCode() == 200) {
                    //登录成功
                    if ("pass".equals(response.getData().getType())) {
                        view.onLoginSuccess(response);
                    } else if ("auth".equals(response.getData().getType())) {
                        view.onNextStep(response);
                    } else if ("lock".equals(response.getData().getType())) {
                        view.onAccountChanged(response.getMsg());
                    } else if("moreAccount".equals(response.getData().getType())){
                        // Only this login path recognises "moreAccount"; smsLogin and
                        // verifySmsCode give no callback for it.
                        view.onBindSuccess(response);
                    }

                } else {
                    // Error routing is identical to smsLogin, including onTokenError for 20022 and
                    // 20003.
                    if (response.getCode() == 20020 || response.getCode() == 20024) {
                        view.onVerifyCaptchaRequired();
                    } else if (response.getCode() == 20025 || response.getCode() == 20026) {
                        view.onPasswordChanged(response.getMsg());
                    } else if (response.getCode() == 20022||response.getCode() == 20003) {
                        view.onTokenError(response.getMsg());
                    } else if(response.getCode() == 20034){
                        view.needDegraded();
                    } else if (response.getCode() == 200242) {
                        view.showInfo(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                    } else {
                        view.onPrompt(response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                SsoCatReporter.reportTiming("sso_select_login_sms_code", 3, loginTime);
                // The error is logged before it is shown so the failure is visible in logs as well
                // as in the prompt.
                CommonUtils.logWithClassTag(this, "smsSelectAccountLogin onFailure error : " + error);
                view.onPrompt(error);
            }

            @Override
            public void onStart(io.reactivex.disposables.Disposable b) {
                LoginPresenter2.this.disposables.add(b);
            }
        });
    }

    /**
     * Verifies the SMS token on the endpoint family that sendSmsCode used for the same loginType.
     * The IAM branch sends phone, token, device id and login context only. The trusted device
     * branch sends phone, country code, token and risk context. The default branch alone uses
     * iamMultiLoginStrictMode and attaches session values when logged in. Timing is reported in
     * every branch.
     */
    public void verifySmsCode(final Context context,final boolean iamMultiLoginStrictMode, final String phone, String countryCode, String token,
                              RiskRuleLoginContext riskRuleLoginContext) {
        // 验证短信

        //登录
        final long loginTime = SystemClock.uptimeMillis();
        // Both 1 and 3 take the IAM path, matching the split in sendSmsCode.
        if(loginType == 1 || loginType == 3){
            VerifyIamSmsCaptchaRequest verifyIamSmsCaptchaRequest = new VerifyIamSmsCaptchaRequest(phone,
                    token, AppInfo.getInstance().getNewDeviceId(), CommonUtils.buildDefaultLoginContext(context));

            loginService.verifyIamSmsCaptcha(verifyIamSmsCaptchaRequest).compose(RxHelper.singleModeThread(view)).subscribe(new KNetObserver<IamBaseResponse>() {
                @Override
                public void onResult(final IamBaseResponse response) {
                    // Judged by status, as in the IAM send path.
                    SsoCatReporter.reportTiming("sso_login_verify_iam_smscode", response.getStatus(), loginTime);
                    if (response.getStatus() == 200) {
                        // IAM success calls onReset, without passing the response to the view.
                        view.onReset();
                    } else {
                        // 300001 goes to onVerifyCaptchaRequired here, while the IAM send path
                        // maps it to onDone. 300002 goes to onPasswordChanged, 300003 to
                        // onAccountChanged, 20034 to needDegraded, and other codes pass their
                        // message to onEmailStep.
                        if(response.getError().getCode() == 300001){
                            view.onVerifyCaptchaRequired();
                        }else if(response.getError().getCode() == 300002){
                            view.onPasswordChanged(response.getError().getMessage());
                        }else if(response.getError().getCode() == 300003){
                            view.onAccountChanged(response.getError().getMessage());
                        } else if(response.getError().getCode() == 20034){
                            view.needDegraded();
                        }else{
                            view.onEmailStep(response.getError().getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    SsoCatReporter.reportTiming("sso_login_verify_iam_smscode", 3, loginTime);
                    // Transport failures also go to onEmailStep, with the raw error text.
                    view.onEmailStep(error);
                }

                @Override
                public void onStart(io.reactivex.disposables.Disposable b) {
                    LoginPresenter2.this.disposables.add(b);
                }
            });

        }else if (loginType == 4){
            // Built from phone, country code, token and risk context, with no device id or session
            // values.
            NativeTrustedDeviceDTO nativeTrustedDeviceDTO = new NativeTrustedDeviceDTO(phone, countryCode,
                    token, riskRuleLoginContext);

            loginService.verifyCommonCaptcha(nativeTrustedDeviceDTO).compose(RxHelper.singleModeThread(view)).subscribe(new KNetObserver<LoginResponse>() {
                @Override
                public void onResult(final LoginResponse response) {
                    // Trusted device verification reports timing under its own key, with 3 on
                    // transport failure.
                    SsoCatReporter.reportTiming("sso_trust_device_auth_smscode", response.getCode(), loginTime);
                    //移动端登录接口返回的是http的status
                    if (response.getCode() == 200) {
                        //登录成功
                        if ("pass".equals(response.getData().getType())) {
                            if(loginType == 2){
                                Map<String, Object> valLab = StatisticsReporter.getClientParams();
                                StatisticsReporter.report(context, "b_oa_ndvvzak7_mc", "c_oa_e82mgbkk", valLab);
                            }
                            view.onLoginSuccess(response);
                        } else if ("auth".equals(response.getData().getType())) {
                            // "auth" here passes the personal email, auth way and factor list to
                            // onFactorsPrompt, instead of the whole response to onNextStep.
                            view.onFactorsPrompt(response.getData().getPersonalEmail(),
                                    response.getData().getAuthWay(), response.getData().getFactorList());
                        } else if ("lock".equals(response.getData().getType())) {
                            view.onAccountChanged(response.getMsg());
                        }

                    } else {
                        // 20020 or 20024 lead to onVerifyCaptchaRequired, 20025 or 20026 to
                        // onPasswordChanged, 20034 to needDegraded, 200242 to showInfo, and
                        // anything else to onPrompt.
                        if(response.getCode() == 20020 || response.getCode() == 20024){
                            view.onVerifyCaptchaRequired();
                        }
                        else if(response.getCode() ==20025 || response.getCode() == 20026){
                            view.onPasswordChanged(response.getMsg());
                        } else if(response.getCode() == 20034){
                            view.needDegraded();
                        } else if (response.getCode() == 200242) {
                            view.showInfo(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                        }else {
                            view.onPrompt(response.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    SsoCatReporter.reportTiming("sso_trust_device_auth_smscode", 3, loginTime);
                    view.onPrompt(error);
                }

                @Override
                public void onStart(io.reactivex.disposables.Disposable b) {
                    LoginPresenter2.this.disposables.add(b);
                }
            });

        }else {
            // The strict mode flag is used only in this branch of the method.
            VerifySmsCaptchaRequest verifySmsCaptchaRequest = new VerifySmsCaptchaRequest(phone, countryCode,
                    token, iamMultiLoginStrictMode, riskRuleLoginContext);
            // Copies the same three session values through the same setters as loginAssisted, and
            // only when a session is logged in.
            if (LoginSession.getInstance().isLoggedIn()) {
                verifySmsCaptchaRequest.setAuthStyle(LoginSession.getInstance().ticket);
                verifySmsCaptchaRequest.setClientId(LoginSession.getInstance().tgc);
                verifySmsCaptchaRequest.setTgc(LoginSession.getInstance().token);
            }
            loginService.verifySmsCaptcha(verifySmsCaptchaRequest).compose(RxHelper.singleModeThread(view)).subscribe(new KNetObserver<LoginResponse>() {
                @Override
                public void onResult(final LoginResponse response) {
                    // Default verification timing key; the "pass", "auth" and "lock" dispatch
                    // below matches smsLogin, without the statistics event.
                    SsoCatReporter.reportTiming("sso_login_verify_sms_code", response.getCode(), loginTime);
                    //移动端登录接口返回的是http的status
                    if (response.getCode() == 200) {
                        //登录成功
                        if ("pass".equals(response.getData().getType())) {
                            view.onLoginSuccess(response);
                        } else if ("auth".equals(response.getData().getType())) {
                            view.onNextStep(response);
                        } else if ("lock".equals(response.getData().getType())) {
                            view.onAccountChanged(response.getMsg());
                        }

                    } else {
                        // No onTokenError case in this branch, so 20022 and 20003 reach onPrompt
                        // with the server message.
                        if(response.getCode() == 20020 || response.getCode() == 20024){
                            view.onVerifyCaptchaRequired();
                        }
                        else if(response.getCode() ==20025 || response.getCode() == 20026){
                            view.onPasswordChanged(response.getMsg());

                        } else if(response.getCode() == 20034){
                            view.needDegraded();
                        } else if (response.getCode() == 200242) {
                            view.showInfo(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                        }else {
                            view.onPrompt(response.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    SsoCatReporter.reportTiming("sso_login_verify_sms_code", 3, loginTime);
                    // As in the other login paths, transport errors go to onPrompt after the
                    // timing report with 3.
                    view.onPrompt(error);
                }

                @Override
                public void onStart(io.reactivex.disposables.Disposable b) {
                    LoginPresenter2.this.disposables.add(b);
                }
            });
        }
    }

}
