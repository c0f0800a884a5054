// Stand-in for the passport SDK's error handler chain (its core did not come with the sources): a
// call that failed without a server answer goes to the page's error callback, with its message,
// while its fragment is shown.
package com.meituan.passport.handler.exception;

import android.support.v4.app.Fragment;

import com.meituan.passport.converter.ApiErrorHandler;
import com.meituan.passport.exception.ApiException;

public class FragmentErrorHandler extends ExceptionHandler {
    private final Fragment fragment;
    private final ApiErrorHandler errorHandler;

    public FragmentErrorHandler(Fragment fragment, ApiErrorHandler errorHandler) {
        this.fragment = fragment;
        this.errorHandler = errorHandler;
    }

    @Override
    protected Throwable handleException(Throwable throwable) {
        if (!(throwable instanceof ApiException) && fragment.isAdded() && errorHandler != null
                && errorHandler.handleError(new ApiException(throwable.getMessage(), -1, throwable.getClass().getName()), false)) {
            return null;
        }
        return throwable;
    }
}
