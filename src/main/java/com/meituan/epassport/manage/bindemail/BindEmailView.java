/*
 * Callbacks BindEmailPresenterImpl uses to report each request's outcome to the screen. They cover
 * the countdown start, bind success or error, the force-bind and change-request dialogs, and the
 * results of the old-address code steps.
 */
package com.meituan.epassport.manage.bindemail;

import com.meituan.epassport.base.ui.LoadingHost;

import java.util.Map;

public interface BindEmailView extends LoadingHost {
    void resetCountdown();

    void showBindError(Throwable error);

    void showSendEmailError(Throwable error);

    void onVerifyOldSuccess();

    void showVerifyOldError(Throwable error);

    void showConfirmDialog(Map<String, String> params, String message);

    void onOldEmailSendSuccess();

    void showSendOldEmailError(Throwable error);

    void onBindSuccess(String email);

    void showChangeRequestDialog(Throwable error);
}
