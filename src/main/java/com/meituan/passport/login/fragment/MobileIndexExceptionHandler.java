/*
 * Lets MobileIndexFragment act as an ApiErrorHandler: handleError forwards the exception and flag
 * to the fragment's handleApiException and returns its boolean unchanged.
 */
package com.meituan.passport.login.fragment;

import com.meituan.passport.converter.ApiErrorHandler;
import com.meituan.passport.exception.ApiException;

final class MobileIndexExceptionHandler implements ApiErrorHandler {
    private final MobileIndexFragment fragment;

    private MobileIndexExceptionHandler(MobileIndexFragment mobileIndexFragment) {
        this.fragment = mobileIndexFragment;
    }

    public static ApiErrorHandler create(MobileIndexFragment mobileIndexFragment) {
        return new MobileIndexExceptionHandler(mobileIndexFragment);
    }

    @Override
    public final boolean handleError(ApiException apiException, boolean z) {
        return this.fragment.handleApiException(apiException, z);
    }
}
