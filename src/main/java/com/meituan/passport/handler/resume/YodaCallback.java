/*
 * Receives the recovery result for a YodaHandler and drives that handler's shared resultSubject. A
 * null or empty result shows a tip toast when possible, then completes the subject without a
 * value. A non-empty result is used as the page id for a PageDataFunc zipped with a token by
 * RxUtils.zipWithToken. That stream is handed to a0 together with the subject.
 */
package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import com.meituan.passport.PassportResourceIds;
import com.meituan.passport.handler.exception.ApiExceptionHandler.RecoverCallback;
import com.meituan.passport.utils.RxUtils;
import com.sankuai.meituan.android.ui.widget.CustomToast;

class YodaCallback implements RecoverCallback {
    final android.support.v4.app.FragmentActivity activity;
    final YodaHandler handler;

    YodaCallback(YodaHandler yodaHandler, android.support.v4.app.FragmentActivity activity) {
        this.handler = yodaHandler;
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        if (TextUtils.isEmpty(result)) {
            android.support.v4.app.FragmentActivity currentActivity = this.activity;
            // The toast needs both the activity and its resources, but completion below happens
            // even when either is null.
            if (!(currentActivity == null || currentActivity.getResources() == null)) {
                android.support.v4.app.FragmentActivity toastActivity = this.activity;
                new CustomToast(toastActivity, toastActivity.getResources().getString(PassportResourceIds.empty_result_tip), 0).show();
            }
            // Completing without an item ends any subscriber of the subject returned by
            // YodaHandler.onApiException with no YodaResult.
            this.handler.resultSubject.onCompleted();
            return;
        }
        RxUtils.zipWithToken(PageDataFunc.create(result)).a0(this.handler.resultSubject);
    }
}
