/*
 * Holds the inputs of one reset-password check. run() executes on a worker thread: it reads the
 * user token and device id, then hands a ResetCheckPoster to the main looper.
 */
package com.meituan.passport.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.handler.exception.ExceptionHandler;

final class ResetCheckTask implements Runnable {

    final String password;
    final String account;
    final String token;
    /**
     * Raw ResultCallback; ResetCheckCallback passes it a Ticket.
     */
    final ResultCallback callback;
    final ExceptionHandler errorHandler;

    ResetCheckTask(String password, String account, String token, ResultCallback callback, ExceptionHandler errorHandler) {
        this.password = password;
        this.account = account;
        this.token = token;
        this.callback = callback;
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {

        final String userId = PassportApis.getUserToken();
        // With no user token, the check stops here, and neither the callback nor the error handler
        // is ever called.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        final String deviceid = PassportApis.getDeviceId();

        // The request itself is issued on the main thread
        ResetCheckPoster uiPoster = new ResetCheckPoster(this, userId, deviceid);
        new Handler(Looper.getMainLooper()).post(uiPoster);
    }
}
