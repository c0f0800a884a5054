/*
 * Turns a ResultCallback success into a MobileIndexFragment call: onSuccess casts the result to
 * SmsRequestCode and passes it with the fragment to the static handleSmsRequestCode.
 */
package com.meituan.passport.login.fragment;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.response.SmsRequestCode;

final class MobileIndexSmsSuccessCallback implements ResultCallback {
    private final MobileIndexFragment fragment;

    private MobileIndexSmsSuccessCallback(MobileIndexFragment mobileIndexFragment) {
        this.fragment = mobileIndexFragment;
    }

    public static ResultCallback create(MobileIndexFragment mobileIndexFragment) {
        return new MobileIndexSmsSuccessCallback(mobileIndexFragment);
    }

    @Override
    public final void onSuccess(Object obj) {
        // A null result casts to null and is passed on; any other type throws ClassCastException
        // here.
        MobileIndexFragment.handleSmsRequestCode(this.fragment, (SmsRequestCode) obj);
    }
}
