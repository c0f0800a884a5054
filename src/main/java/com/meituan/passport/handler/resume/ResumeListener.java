/*
 * Adapts ApiExceptionHandler's recover callback to ErrorResumeHandler by capturing the handler,
 * the exception and the activity when onApiException creates it. It then forwards the single
 * string result, together with them, to ErrorResumeHandler.onRecoverResult.
 */
package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.ApiExceptionHandler;

final class ResumeListener implements ApiExceptionHandler.RecoverCallback {
    private final ErrorResumeHandler handler;
    private final ApiException exception;
    private final f activity;

    private ResumeListener(ErrorResumeHandler errorResumeHandler, ApiException apiException, f fVar) {
        this.handler = errorResumeHandler;
        this.exception = apiException;
        this.activity = fVar;
    }

    public static ApiExceptionHandler.RecoverCallback create(ErrorResumeHandler errorResumeHandler, ApiException apiException, f fVar) {
        return new ResumeListener(errorResumeHandler, apiException, fVar);
    }

    @Override // com.meituan.passport.handler.exception.ApiExceptionHandler.RecoverCallback
    public void onResult(String str) {
        // An empty string completes the handler's result; any other value is used as the Yoda
        // request code.
        ErrorResumeHandler.onRecoverResult(this.handler, this.exception, this.activity, str);
    }
}
