/*
 * Shared base for the login services. Callers pass in the request, a host activity or fragment,
 * and the success, error and fallback callbacks through setters. They then call submit, directly
 * or through onClick, which runs the subclass's execute only when the request reports itself
 * valid, and only after preparing it. Subclasses reach the host through getActivity and
 * getFragment, which return null once the host is gone, detached or finishing, and build their
 * error chains with the build...Handler helpers. The request must be set before submit, because
 * submit dereferences it.
 */
package com.meituan.passport.service;

import android.support.annotation.RestrictTo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meituan.passport.converter.ApiErrorHandler;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.handler.BaseHandler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.FragmentErrorHandler;
import com.meituan.passport.handler.exception.FragmentExceptionHandler;
import com.meituan.passport.pojo.request.BaseRequest;

import java.lang.ref.WeakReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class BaseLoginService<T extends BaseRequest, R> implements PassportService<T, R> {

    /**
     * Protected so that the function classes in this package can read service.request and turn it
     * into API parameters.
     */
    protected T request;
    /**
     * Held weakly so that a pending service does not keep a closed screen alive. When set, it
     * takes precedence over fragmentRef in getActivity.
     */
    private WeakReference<FragmentActivity> activityRef;
    private WeakReference<Fragment> fragmentRef;


    private ResultCallback<R> successCallback;
    private ApiErrorHandler errorCallback;
    private ResultCallback fallbackCallback;

    @Override
    public void setActivity(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void setSuccessCallback(ResultCallback<R> callback) {
        successCallback = callback;
    }

    @Override
    public void setFallbackCallback(ResultCallback callback) {
        fallbackCallback = callback;
    }

    @Override
    public void setRequest(T request) {
        this.request = request;
    }

    @Override
    public void setFragment(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public ResultCallback getFallbackCallback() {
        return fallbackCallback;
    }

    /**
     * Builds a two-link chain, FragmentExceptionHandler then FragmentErrorHandler, both bound to
     * the error callback as read at build time. For that reason setErrorCallback must run before
     * execute builds the chain.
     */
    protected ExceptionHandler buildFragmentHandler(Fragment fragment) {
        return (ExceptionHandler) BaseHandler.HandlerChain.create()
                .add(new FragmentExceptionHandler(fragment, getErrorCallback()))
                .add(new FragmentErrorHandler(fragment, getErrorCallback()))
                .build();
    }

    protected ExceptionHandler buildActivityHandler(FragmentActivity activity) {
        return (ExceptionHandler) BaseHandler.HandlerChain.create()
                .add(new FragmentExceptionHandler(activity, getErrorCallback()))
                .add(new FragmentErrorHandler(activity, getErrorCallback()))
                .build();
    }

    /**
     * Same chain as buildActivityHandler, except that the first link also receives code, for
     * example 300 from MobileCodeService or 200 from SmsVerifyLoginService.
     */
    protected ExceptionHandler buildCodeHandler(FragmentActivity activity, int code) {
        return (ExceptionHandler) BaseHandler.HandlerChain.create()
                .add(new FragmentExceptionHandler(activity, getErrorCallback(), code))
                .add(new FragmentErrorHandler(activity, getErrorCallback()))
                .build();
    }

    /**
     * Adds errorMsg to the first link as well; MobileCodeService passes its loginType string, or
     * an empty string, here.
     */
    protected ExceptionHandler buildCodeMessageHandler(FragmentActivity activity, int code, String errorMsg) {
        return (ExceptionHandler) BaseHandler.HandlerChain.create()
                .add(new FragmentExceptionHandler(activity, getErrorCallback(), code, errorMsg))
                .add(new FragmentErrorHandler(activity, getErrorCallback()))
                .build();
    }


    public ApiErrorHandler getErrorCallback() {
        return errorCallback;
    }

    public ResultCallback<R> getSuccessCallback() {
        return successCallback;
    }

    protected FragmentActivity getActivity() {
        FragmentActivity result = null;
        if (activityRef != null) {
            result = activityRef.get();
        } else if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                result = fragment.getActivity();
            }
        }
        // A finishing activity is treated like a missing one, so subclasses that check for null do
        // not start a request on a closing screen.
        return result != null && !result.isFinishing() ? result : null;
    }

    protected Fragment getFragment() {
        Fragment result = null;
        if (fragmentRef != null) {
            result = fragmentRef.get();
        }
        // A fragment that is not added counts as absent, matching the isAdded check used when the
        // activity is derived from the fragment.
        return result != null && result.isAdded() ? result : null;
    }

    @Override
    public void onClick(View view) {
        submit();
    }

    @Override
    public void setErrorCallback(ApiErrorHandler errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public void submit() {
        // Invalid requests are dropped silently: neither prepare nor execute runs, and no callback
        // is invoked.
        if (request.isValid()) {
            request.prepare();
            execute();
        }
    }

    protected abstract void execute();

    /**
     * Empty by default; subclasses may override it.
     */
    public void onComplete(Object data) {

    }
}
