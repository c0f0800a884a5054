/*
 * Resumes an ApiException by giving it to ApiExceptionHandler with a YodaCallback bound to this
 * handler. A null return from handleException means the exception was taken over, so resultSubject
 * is returned for the callback to feed later. Otherwise the returned throwable is emitted as the
 * error.
 */
package com.meituan.passport.handler.resume;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.ApiExceptionHandler;
import com.meituan.passport.pojo.YodaResult;

public class YodaHandler extends ResumeHandler<YodaResult> {
    /**
     * Created once per handler and left package-private so YodaCallback can reach it; every
     * onApiException call that resumes returns this same subject.
     */
    rx.subjects.b<YodaResult> resultSubject = rx.subjects.b.v0();

    public YodaHandler(android.support.v4.app.FragmentActivity activity) {
        super(activity);
    }

    @Override
    public rx.Observable<YodaResult> onApiException(ApiException apiException, android.support.v4.app.FragmentActivity activity) {
        Throwable error = new ApiExceptionHandler(activity, new YodaCallback(this, activity)).handleException(apiException);
        if (error == null) {
            return this.resultSubject;
        }
        return rx.Observable.error(error);
    }
}
