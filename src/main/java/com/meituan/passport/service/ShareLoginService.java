/*
 * Logs in with a shared token. execute reads the token from the request and builds a resume chain
 * and an error chain, all handlers tagged "same_account". It then starts the ShareLoginFunc
 * request bound to the activity's fragment manager, sending results to the success callback and
 * errors to a monitor created with 400.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.handler.BaseHandler;
import com.meituan.passport.handler.exception.ActivityExceptionHandler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.FragmentErrorHandler;
import com.meituan.passport.handler.exception.FragmentExceptionHandler;
import com.meituan.passport.handler.resume.BindPhoneHandler;
import com.meituan.passport.handler.resume.CodeResumeHandler;
import com.meituan.passport.handler.resume.LoginResumeHandler;
import com.meituan.passport.handler.resume.ResumeHandler;
import com.meituan.passport.handler.resume.SimpleResumeHandler;
import com.meituan.passport.converter.RequestBuilder;
import com.meituan.passport.exception.monitor.MonitorFactory;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.ShareLoginRequest;
import com.meituan.passport.utils.RxUtils;

public class ShareLoginService extends BaseLoginService<ShareLoginRequest, User> {

    /**
     * Set from request.tokenValue on each execute and passed to the login and code resume
     * handlers.
     */
    private String shareToken;

    @Override
    protected void execute() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The request and its tokenValue must be set at this point; the value is read once and
        // shared by both handlers that need it.
        shareToken = request.tokenValue.get();
        // Resume handlers are added in this order: login, code (with an empty second argument and
        // 600), bind phone, then simple. The login and simple handlers share the success and
        // fallback callbacks.
        ResumeHandler resumeChain = (ResumeHandler) BaseHandler.HandlerChain.create()
                .add(new LoginResumeHandler(activity, getSuccessCallback(), getFallbackCallback(), shareToken, "same_account", "action"))
                .add(new CodeResumeHandler(activity, "", 600, shareToken, "same_account", "login"))
                .add(new BindPhoneHandler(activity, "same_account"))
                .add(new SimpleResumeHandler(activity, getSuccessCallback(), getFallbackCallback(), "same_account", "login"))
                .build();
        // ActivityExceptionHandler is added as a third link after the two fragment handlers. The
        // first link carries 600, the same code given to CodeResumeHandler.
        final ExceptionHandler errorChain = (ExceptionHandler) BaseHandler.HandlerChain.create().add(new FragmentExceptionHandler(activity, getErrorCallback(), 600))
                .add(new FragmentErrorHandler(activity, getErrorCallback()))
                .add(new ActivityExceptionHandler(activity, getErrorCallback()))
                .build();

        rx.d observable = RxUtils.zipWithToken(ShareLoginFunc.create(this));
        RequestBuilder.obtain().setRequest(resumeChain)
                .setErrorHandler(errorChain)
                .setLifecycle(activity.getSupportFragmentManager())
                .setObservable(observable)
                .setCallback(getSuccessCallback())
                .setMonitor(MonitorFactory.createErrorCodeMonitor(400))
                .start();
    }
}
