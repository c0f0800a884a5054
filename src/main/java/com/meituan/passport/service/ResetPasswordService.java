/*
 * Submits a password reset. execute wraps a ResetPasswordFunc with RxUtils.zipWithToken, routes
 * failures through a fragment exception and error chain, and hands results to the success
 * callback.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.handler.BaseHandler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.FragmentErrorHandler;
import com.meituan.passport.handler.exception.FragmentExceptionHandler;
import com.meituan.passport.converter.RequestBuilder;
import com.meituan.passport.pojo.Result;
import com.meituan.passport.pojo.request.ResetPasswordRequest;
import com.meituan.passport.utils.RxUtils;

public class ResetPasswordService extends BaseLoginService<ResetPasswordRequest, Result> {

    @Override
    protected void execute() {
        FragmentActivity activity = getActivity();
        // Nothing is sent when the host is gone or no request has been set.
        if (activity == null || this.request == null) {
            return;
        }

        rx.d observable = RxUtils.zipWithToken(ResetPasswordFunc.create(this));
        // Built inline, this chain matches buildActivityHandler: FragmentExceptionHandler then
        // FragmentErrorHandler, both bound to the current error callback.
        ExceptionHandler errorHandler = (ExceptionHandler) BaseHandler.HandlerChain.create().add(new FragmentExceptionHandler(activity,
                getErrorCallback())).add(new FragmentErrorHandler(activity, getErrorCallback())).build();

        RequestBuilder.obtain().setErrorHandler(errorHandler)
                .setObservable(observable)
                .setCallback(getSuccessCallback())
                .start();
    }
}
