/*
 * Runs on the main thread. It encrypts the stored password with PasswordEncryptor and enqueues an
 * asynchronous reset-check request carrying the account, token, user token and device id;
 * ResetCheckCallback receives the reply.
 */
package com.meituan.passport.utils;

import com.meituan.passport.api.OpenApi;
import com.meituan.passport.encryption.PasswordEncryptor;

class ResetCheckPoster implements Runnable {
    final ResetCheckTask task;
    final String userToken;
    final String deviceId;

    ResetCheckPoster(ResetCheckTask task, String userToken, String deviceId) {
        this.task = task;
        this.userToken = userToken;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        OpenApi openApi = PassportApis.getOpenApi();
        // enqueue returns at once, so the main thread is not blocked while the request is in
        // flight.
        openApi.resetPasswordCheck(PasswordEncryptor.encrypt(task.password), task.account, task.token, userToken, deviceId).enqueue(new ResetCheckCallback(this));
    }
}
