/*
 * Reopens a user account. execute calls the open API's userReopen with the request's parameters,
 * its session value and empty verification fields. It installs a resume chain whose first handler,
 * an ErrorResumeHandler, can repeat the call with a yodaToken and requestCode that it supplies.
 * The constructor values feed the handlers: userName and yodaToken go to CodeResumeHandler,
 * userName and code go to DynamicResumeHandler, and loginType and action go to all four.
 */
package com.meituan.passport.service;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.RequestBuilder;
import com.meituan.passport.handler.BaseHandler;
import com.meituan.passport.handler.resume.CodeResumeHandler;
import com.meituan.passport.handler.resume.DynamicResumeHandler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.ResumeHandler;
import com.meituan.passport.handler.resume.SimpleResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.UserReopenRequest;
import com.meituan.passport.utils.PassportApis;
import com.meituan.passport.utils.RxUtils;
import com.meituan.passport.PassportResourceIds;

public class UserReopenService extends BaseLoginService<UserReopenRequest<String>, User> {

    @Nullable
    private String userName;

    @Nullable
    private String code;

    @Nullable
    private String yodaToken;

    private String loginType;

    private String action;

    public UserReopenService(String userName, String code, String yodaToken, String loginType, String action) {
        this.userName = userName;
        this.code = code;
        this.yodaToken = yodaToken;
        this.loginType = loginType;
        this.action = action;
    }

    @Override
    protected void execute() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The first argument to b is ignored: the session always comes from request.sessionValue.
        // The two empty strings fill the verification slots that resumeWith later supplies.
        rx.d observable = RxUtils.zipWithToken(new rx.functions.e<String, String, rx.Observable<User>>() {
            @Override
            public rx.Observable<User> b(String session, String token) {
                return PassportApis.getOpenApi().userReopen(request.toParams(), (String) request.sessionValue.get(), "", "", token);
            }
        });
        // This local variable shadows the action field, which is why the handlers below use
        // this.action for the string.
        ErrorResumeHandler.ResumeAction<User> action = new ErrorResumeHandler.ResumeAction<User>() {
            @Override
            public rx.Observable<User> resumeWith(final String yodaToken, final String requestCode) {
                return RxUtils.zipWithToken(new rx.functions.e<String, String, rx.Observable<User>>() {
                    @Override
                    public rx.Observable<User> b(String id, String token) {
                        return PassportApis.getOpenApi().userReopen(request.toParams(), (String) request.sessionValue.get(), yodaToken, requestCode, token);
                    }
                });
            }
        };
        // Handler order: the error-resume retry first, then code with 100, then dynamic, then
        // simple. The fields marked Nullable are passed as they are.
        ResumeHandler resumeChain = (ResumeHandler) BaseHandler.HandlerChain.create()
                .add(new ErrorResumeHandler<>(activity, action, loginType, this.action))
                .add(new CodeResumeHandler(activity, userName, 100, yodaToken, loginType, this.action))
                .add(new DynamicResumeHandler(activity, userName, code, loginType, getSuccessCallback(), this.action))
                .add(new SimpleResumeHandler(activity, getSuccessCallback(), getFallbackCallback(), loginType, this.action))
                .build();
        // Errors use buildActivityHandler, the plain two-link chain without a code.
        RequestBuilder.obtain().setRequest(resumeChain)
                .setErrorHandler(buildActivityHandler(activity))
                .setLifecycle(activity.getSupportFragmentManager())
                .setObservable(observable)
                .setCallback(getSuccessCallback())
                .setPromptResource(PassportResourceIds.userReopenPrompt)
                .start();
    }
}
