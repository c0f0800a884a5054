/*
 * Completes an SMS-code login, constructed with the earlier SmsResult and a token. mobileLogin
 * builds the mobileLoginv3 call from the request parameters, the SmsVerifyResult's responseCode,
 * an optional dynamic value and a login config. execute starts an SmsVerifyFunc request with the
 * sms_login config. Responses pass through login, code, dynamic and simple resume handlers tagged
 * "dynamic", and errors go through buildCodeHandler with code 200. The prompt and monitor depend
 * on whether the SmsResult action is 3.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.handler.BaseHandler;
import com.meituan.passport.handler.resume.CodeResumeHandler;
import com.meituan.passport.handler.resume.DynamicResumeHandler;
import com.meituan.passport.handler.resume.LoginResumeHandler;
import com.meituan.passport.handler.resume.ResumeHandler;
import com.meituan.passport.handler.resume.SimpleResumeHandler;
import com.meituan.passport.exception.monitor.MonitorFactory;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.SmsVerifyRequest;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.pojo.response.SmsVerifyResult;
import com.meituan.passport.successcallback.ActionSuccessCallback;
import com.meituan.passport.converter.RequestBuilder;
import com.meituan.passport.utils.PassportApis;
import com.meituan.passport.utils.PassportStorage;
import com.meituan.passport.utils.RxUtils;
import com.meituan.passport.PassportResourceIds;

public class SmsVerifyLoginService extends BaseLoginService<SmsVerifyRequest, User> {

    SmsResult smsResult;
    private String token;

    public SmsVerifyLoginService(SmsResult smsResult, String token) {
        this.smsResult = smsResult;
        this.token = token;
    }

    /**
     * Casts smsResult to SmsVerifyResult; execute checks that type before starting any request.
     * The dynamic argument is PassportConfig's dynamic value as a string when enabled, and an
     * empty string otherwise.
     */
    static rx.d mobileLogin(SmsVerifyLoginService service, boolean isDynamicEnabled, String loginConfig, String id, String token) {
        return PassportApis.getAccountApi()
                .mobileLoginv3(service.request.toParams(),
                        ((SmsVerifyResult) service.smsResult).responseCode, id, token,
                        isDynamicEnabled ? String.valueOf(PassportConfig.getDynamicValue()) : "", loginConfig);
    }

    @Override
    protected void execute() {
        ResultCallback callback = getSuccessCallback();
        FragmentActivity activity = getActivity();
        final boolean isDynamicEnabled = PassportConfig.isDynamicEnabled();

        // Only an SmsVerifyResult is accepted. Any other SmsResult, or none, ends execute before
        // anything is built.
        if (activity == null || smsResult == null || !(smsResult instanceof SmsVerifyResult)) {
            return;
        }
        // Without a success callback, an ActionSuccessCallback for smsResult.action, with loading
        // turned off, becomes the request's callback. The resume handlers below still receive
        // getSuccessCallback(), which is null in that case.
        if (callback == null) {
            ActionSuccessCallback actionCallback = new ActionSuccessCallback(activity, smsResult.action);
            actionCallback.setShowLoading(false);
            callback = actionCallback;
        }

        request.prepare();

        final ResumeHandler resumeChain;
        DynamicResumeHandler dynamicHandler;
        // The extra only needs to be present. When it is, the dynamic handler also gets the mobile
        // number, the country code, the "dynamic" tag and the success callback; otherwise it gets
        // only the biz id.
        if (this.request.getExtra("needIdentifyConfirm") != null) {
            String mobile = this.request.mobile.get().number;
            String countryCode = this.request.mobile.get().countryCode;
            dynamicHandler = new DynamicResumeHandler(activity, mobile, countryCode, "dynamic", getSuccessCallback(), this.request.getBizId());
        } else {
            dynamicHandler = new DynamicResumeHandler(activity, this.request.getBizId());
        }

        // Handlers are added in this order: login, code (with the mobile number and 200), the
        // chosen dynamic handler, then simple. request.mobile must hold a value, since its number
        // is read here.
        resumeChain = (ResumeHandler) BaseHandler.HandlerChain.create().add(new LoginResumeHandler(activity, getSuccessCallback(), getFallbackCallback(), request.mobile, this.token, "dynamic", this.request.getBizId()))
                .add(new CodeResumeHandler(activity, this.request.mobile.get().number, 200, this.token, "dynamic", this.request.getBizId()))
                .add(dynamicHandler)
                .add(new SimpleResumeHandler(activity, getSuccessCallback(), getFallbackCallback(), "dynamic", this.request.getBizId()))
                .build();

        // The sms_login config is read from PassportStorage each time execute runs, not when the
        // service is built.
        rx.d observable = RxUtils.zipWithToken(SmsVerifyFunc.create(this, isDynamicEnabled, PassportStorage.getInstance().getConfig("sms_login")));

        // For action 3 the detail monitor flag is true and smsLoginPrompt is used. For any other
        // action, for example 2, the flag is false and smsVerifyPrompt is used.
        RequestBuilder.obtain().setRequest(resumeChain)
                .setErrorHandler(buildCodeHandler(activity, 200))
                .setLifecycle(activity.getSupportFragmentManager())
                .setObservable(observable)
                .setCallback(callback)
                .setMonitor(MonitorFactory.createDynamicDetailMonitor(smsResult.action == 3))
                .setPromptResource(smsResult.action == 3 ? PassportResourceIds.smsLoginPrompt : PassportResourceIds.smsVerifyPrompt)
                .start();
    }
}
