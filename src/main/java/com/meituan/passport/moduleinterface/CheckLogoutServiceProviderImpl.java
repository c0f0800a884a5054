/*
 * Asks the server asynchronously whether logout is allowed and reports the result through an
 * ICallbackBase. Input is checked first, then a logoutCheckV1 call built from the url and three
 * fields of logoutInfo is enqueued. Responses map to onSuccess only when a body is present; every
 * other outcome becomes onFailed, and a null callback is tolerated at each step.
 */
package com.meituan.passport.moduleinterface;

import android.text.TextUtils;

import com.meituan.passport.api.CheckLogoutServiceProvider;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.LogoutResult;
import com.meituan.passport.utils.PassportApis;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

public class CheckLogoutServiceProviderImpl implements CheckLogoutServiceProvider {
    @Override
    public void canLogoutAsync(String url, LogoutInfo logoutInfo, final ICallbackBase<LogoutResult> callback) {
        // A null logoutInfo or empty url fails at once with a null throwable, and no request is
        // made.
        if (logoutInfo == null || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailed(null);
            }
            return;
        }
        // The component name, logout scene and extra info are read from logoutInfo here, after the
        // null check above has passed.
        Call<LogoutResult> logoutCheckV1 = PassportApis.getUserApi().logoutCheckV1(url, logoutInfo.getComponentName(), logoutInfo.getLogoutScene(), logoutInfo.getLogoutExtraInfo());
        if (logoutCheckV1 != null) {
            // enqueue is asynchronous, so canLogoutAsync returns before either callback method
            // runs.
            logoutCheckV1.enqueue(new Callback<LogoutResult>() {
                @Override
                public void onResponse(Call<LogoutResult> call, Response<LogoutResult> response) {
                    // A null response and a response with no body are treated alike, both
                    // reporting failure.
                    LogoutResult result = response != null ? response.body() : null;
                    if (callback != null) {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            // Like the early exit, this failure carries a null throwable; only
                            // onFailure below passes a real one.
                            callback.onFailed(null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<LogoutResult> call, Throwable throwable) {
                    if (callback != null) {
                        // Network or conversion errors reach the caller as the throwable retrofit
                        // provides.
                        callback.onFailed(throwable);
                    }
                }
            });
        }
    }
}
