/*
 * Logs the current user out through the gateway and reports the result to a LogoutCallback. With
 * no stored access token it fails at once and sends no request. Otherwise it posts an empty
 * parameter map, maps errors through RxTransformer, runs on IO and reports on the main thread.
 * Only a response whose isSuccess is true clears the stored user prefs and users before onSuccess
 * is called.
 */
package com.meituan.epassport.base.network;

import android.text.TextUtils;

import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.login.model.LogoutResult;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.base.StringRes2;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.base.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Request of logout.
 */

public class LogoutRequest {

    public static void logout(final LogoutCallback callback) {
        // access token is empty means already logout
        if (TextUtils.isEmpty(AuthDataStore.getAccessTokenValue())) {
            // Called synchronously on the caller's thread, not on the main thread as the network
            // results are.
            callback.onFailure(ResourceUtils.getString(StringRes2.already_logged_out));
            return;
        }
        LogUtils2.e(LogoutRequest.class.getSimpleName(), "start logout");
        Map<String, String> params = new HashMap<>();
        EpassportBaseApiService.getInstance()
                .logout(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<LogoutResult>>() {

                    @Override
                    public void onNext(EPassportApiResponse<LogoutResult> response) {
                        if (response.isSuccess()) {
                            LogUtils2.e(LogoutRequest.class.getSimpleName(), "log out success!");
                            // Local data is cleared only after the server confirms. After a failed
                            // response or an error the token stays stored, so a retry gets past
                            // the empty-token check.
                            AuthDataStore.clearUserPrefs();
                            AuthDataStore.clearAllUsers();
                            callback.onSuccess();
                        } else {
                            LogUtils2.e(LogoutRequest.class.getSimpleName(), "log out failed!");
                            callback.onFailure(response.getStatusMessage(ResourceUtils.getString(StringRes2.logout_failed)));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.logError(LogoutRequest.class.getSimpleName(), e);
                        // The throwable is only logged; the callback receives the generic
                        // logout_failed text rather than the error's own message.
                        callback.onFailure(ResourceUtils.getString(StringRes2.logout_failed));
                    }
                }));
    }
}
