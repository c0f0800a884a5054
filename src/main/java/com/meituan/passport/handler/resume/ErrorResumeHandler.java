/*
 * Turns an API exception into a resumable flow: onApiException hands the exception to
 * ApiExceptionHandler with a ResumeListener callback and, when handling returns null, gives back
 * resultSubject, which onRecoverResult ends later. If the callback supplies a request code, Yoda
 * verification starts, and its cancel, error or success outcome is routed into resultSubject. On
 * success the ResumeAction is called with the returned codes. The statistics calls run only when
 * the four-argument constructor set statEnabled.
 */
package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.handler.exception.ApiExceptionHandler;
import com.meituan.passport.utils.DebugThrow;
import com.meituan.passport.utils.LoadingDialogManager;
import com.meituan.passport.utils.PassportLog;

public class ErrorResumeHandler<T> extends ResumeHandler<T> {
    /**
     * Result channel shared by every exception this instance handles; onApiException returns it
     * and onRecoverResult and the Yoda listener feed it.
     */
    rx.subjects.b<T> resultSubject = rx.subjects.b.v0();
    private ResumeAction<T> action;
    /**
     * Gates every LoadingDialogManager report; false from the two-argument constructor, true from
     * the four-argument one.
     */
    boolean statEnabled;
    String resumeType;
    String resumeSubtype;

    public interface ResumeAction<T> {
        rx.Observable<T> resumeWith(String str, String str2);
    }

    public ErrorResumeHandler(f fVar, ResumeAction<T> resumeAction) {
        super(fVar);
        this.action = resumeAction;
        this.statEnabled = false;
    }

    public ErrorResumeHandler(f fVar, ResumeAction<T> resumeAction, String str, String str2) {
        super(fVar);
        this.statEnabled = true;
        this.action = resumeAction;
        this.resumeType = str;
        this.resumeSubtype = str2;
    }

    /**
     * Completes the result when no request code is given, otherwise starts the Yoda
     * verification and feeds its outcome into the handler's result subject.
     */
    static void onRecoverResult(ErrorResumeHandler handler, ApiException exception, f activity, String str) {
        // TextUtils.isEmpty also covers null, so a missing code ends the returned observable with
        // no value and no error.
        if (TextUtils.isEmpty(str)) {
            handler.resultSubject.onCompleted();
            return;
        }
        ExceptionMonitor.getInstance().report(exception);
        if (handler.statEnabled) {
            // The exception code is reported, or -999 when the exception is null.
            LoadingDialogManager.getInstance().reportVerifyResult(activity, handler.resumeType, handler.resumeSubtype, exception != null ? exception.code : -999);
        }
        // The "account" resume type gets an extra account-verify report on top of the generic one.
        if (handler.statEnabled && TextUtils.equals("account", handler.resumeType)) {
            LoadingDialogManager.getInstance().reportAccountVerify(activity, handler.resumeType, handler.resumeSubtype, exception != null ? exception.code : -999);
        }
        try {
            YodaConfirm.getInstance(activity, new YodaResponseListener() {
                @Override // com.meituan.android.yoda.YodaResponseListener
                public void onCancel(String str2) {
                    // Cancelling fails the result with an ApiException of code 2.
                    handler.resultSubject.onError(new ApiException("", 2, ""));
                    PassportLog.logMessage("YodaConfirmSDKErrorResumeHandler.errorResume", "onCancel", "requestCode is : " + str2);
                }

                @Override // com.meituan.android.yoda.YodaResponseListener
                public void onError(String str2, com.meituan.android.yoda.retrofit.Error error) {
                    // A Yoda error fails the result with code 3, while the statistics report
                    // Yoda's own error code, or -999 when none is given.
                    handler.resultSubject.onError(new ApiException("", 3, ""));
                    if (handler.statEnabled) {
                        LoadingDialogManager.getInstance().reportVerifyResult(activity, handler.resumeType, handler.resumeSubtype, error != null ? error.code : -999);
                    }
                    StringBuilder message = new StringBuilder().append("requestCode is : ").append(str2).append(", ").append(", error code is : ");
                    message.append(error != null ? (Object) Integer.valueOf(error.code) : "error is null");
                    PassportLog.logMessage("YodaConfirmSDKErrorResumeHandler.errorResume", "onError", message.toString());
                }

                @Override // com.meituan.android.yoda.YodaResponseListener
                public void onYodaResponse(String str2, String str3) {
                    // Only a non-empty request code resumes: the observable from resumeWith, built
                    // from both codes, is passed resultSubject through a0.
                    if (!TextUtils.isEmpty(str2)) {
                        if (handler.action != null) {
                            handler.action.resumeWith(str2, str3).a0(handler.resultSubject);
                        }
                        if (handler.statEnabled) {
                            // A successful verification is reported with result 1.
                            LoadingDialogManager.getInstance().reportVerifyResult(activity, handler.resumeType, handler.resumeSubtype, 1);
                        }
                    }
                    PassportLog.logMessage("YodaConfirmSDKErrorResumeHandler.errorResume", "onYodaResponse", "requestCode is : " + str2);
                }
            }).startConfirm(str);
        } catch (Exception e) {
            // Any exception thrown while building or starting the confirmation goes to
            // DebugThrow.throwIfDebug.
            DebugThrow.throwIfDebug(e);
        }
    }

    @Override // com.meituan.passport.handler.resume.ResumeHandler
    public rx.Observable<T> onApiException(ApiException apiException, f fVar) {
        // The ResumeListener ties this handler and the exception to the callback, so a later
        // result reaches onRecoverResult.
        Throwable error = new ApiExceptionHandler(fVar, ResumeListener.create(this, apiException, fVar)).handle(apiException);
        if (error == null) {
            if (statEnabled) {
                // The verification start is reported only on this path, with the original API
                // error code.
                LoadingDialogManager.getInstance().reportVerifyStart(fVar, apiException.code, resumeType, this.resumeSubtype);
            }
            return resultSubject;
        }
        // A non-null Throwable from handle is passed on unchanged as an error observable.
        return rx.Observable.error(error);
    }
}
