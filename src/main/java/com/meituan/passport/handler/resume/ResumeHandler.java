/*
 * Base for error handlers linked through BaseHandler's next pointer. applyResumeChain wraps the
 * observable with this handler's ResumeErrorFunc through R, then recurses into getNext() with the
 * wrapped result. The first handler is therefore applied innermost and the last one outermost.
 * handleError routes only ApiException to the subclass, and only while the activity is still
 * reachable.
 */
package com.meituan.passport.handler.resume;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.BaseHandler;

import java.lang.ref.WeakReference;

public abstract class ResumeHandler<T> extends BaseHandler<ResumeHandler<T>> {
    /**
     * Held weakly so the handler does not keep the activity alive; once it is collected, every
     * error passes through unchanged.
     */
    private WeakReference<android.support.v4.app.FragmentActivity> activityRef;

    public abstract rx.Observable<T> onApiException(ApiException apiException, android.support.v4.app.FragmentActivity activity);

    public ResumeHandler(android.support.v4.app.FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    // Each handler in the chain adds its own error recovery on top of the previous one.
    public final rx.Observable<T> applyResumeChain(rx.Observable<T> observable) {
        rx.Observable<T> resumed = observable.R(ResumeErrorFunc.create(this));
        ResumeHandler next = (ResumeHandler) getNext();
        if (next == null) {
            return resumed;
        }
        return next.applyResumeChain(resumed);
    }

    public rx.Observable<T> handleError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            android.support.v4.app.FragmentActivity activity = (android.support.v4.app.FragmentActivity) this.activityRef.get();
            if (activity != null) {
                return onApiException((ApiException) throwable, activity);
            }
        }
        // Reached for non-API errors and for API errors after the activity is gone.
        return rx.Observable.error(throwable);
    }
}
