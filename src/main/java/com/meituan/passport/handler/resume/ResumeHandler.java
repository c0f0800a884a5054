package com.meituan.passport.handler.resume;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.BaseHandler;

import java.lang.ref.WeakReference;

public abstract class ResumeHandler<T> extends BaseHandler<ResumeHandler<T>> {
    /**
     * Weak, so the handler never keeps the activity alive; once it is collected, errors pass
     * through unchanged.
     */
    private WeakReference<android.support.v4.app.f> activityRef;

    public abstract rx.d<T> onApiException(ApiException apiException, android.support.v4.app.f activity);

    public ResumeHandler(android.support.v4.app.f activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    // Each handler in the chain adds its own error recovery on top of the previous one.
    public final rx.d<T> applyResumeChain(rx.d<T> observable) {
        rx.d<T> resumed = observable.R(ResumeErrorFunc.create(this));
        // Recursion stops when getNext returns null; a later handler wraps the result of the
        // earlier ones.
        ResumeHandler next = (ResumeHandler) getNext();
        if (next == null) {
            return resumed;
        }
        return next.applyResumeChain(resumed);
    }

    public rx.d<T> handleError(Throwable throwable) {
        // Only an ApiException with a live activity reaches onApiException.
        if (throwable instanceof ApiException) {
            android.support.v4.app.f activity = (android.support.v4.app.f) this.activityRef.get();
            if (activity != null) {
                return onApiException((ApiException) throwable, activity);
            }
        }
        return rx.d.t(throwable);
    }
}
