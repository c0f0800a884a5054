// Stand-in for the passport SDK's error handler chain (its core did not come with the sources):
// an error that the server answered goes to the page's error callback while its fragment is shown.
package com.meituan.passport.handler.exception;

import android.support.v4.app.Fragment;

import com.meituan.passport.converter.ApiErrorHandler;
import com.meituan.passport.exception.ApiException;

public class FragmentExceptionHandler extends ExceptionHandler {
    private final Fragment fragment;
    private final ApiErrorHandler errorHandler;

    public FragmentExceptionHandler(Fragment fragment, ApiErrorHandler errorHandler) {
        this.fragment = fragment;
        this.errorHandler = errorHandler;
    }

    @Override
    protected Throwable handleException(Throwable throwable) {
        if (throwable instanceof ApiException && fragment.isAdded() && errorHandler != null
                && errorHandler.handleError((ApiException) throwable, true)) {
            return null;
        }
        return throwable;
    }
}
