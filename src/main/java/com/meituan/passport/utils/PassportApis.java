/*
 * Static entry points for the passport API clients, which come from their factories, and for the
 * user token and device id, which come from plugins. resetPasswordCheck chains three classes: a
 * background thread runs ResetCheckTask to read the user token and device id. That task posts
 * ResetCheckPoster to the main thread, which sends the request. ResetCheckCallback then routes the
 * response to the caller's callback or to the combined error handler.
 */
package com.meituan.passport.utils;

import android.support.annotation.RestrictTo;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meituan.passport.api.AccountApi;
import com.meituan.passport.api.AccountApiFactory;
import com.meituan.passport.api.OpenApi;
import com.meituan.passport.api.OpenApiFactory;
import com.meituan.passport.api.OperatorApi;
import com.meituan.passport.api.OperatorApiFactory;
import com.meituan.passport.api.UserApi;
import com.meituan.passport.api.UserApiFactory;
import com.meituan.passport.api.VerifyApi;
import com.meituan.passport.api.VerifyApiFactory;
import com.meituan.passport.converter.ApiErrorHandler;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.handler.BaseHandler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.FragmentErrorHandler;
import com.meituan.passport.handler.exception.FragmentExceptionHandler;
import com.meituan.passport.plugins.ConfigPlugins;
import com.meituan.passport.plugins.DevicePlugins;
import com.meituan.passport.pojo.Ticket;
import com.sankuai.android.jarvis.ThreadManager;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PassportApis {

    public static AccountApi getAccountApi() {
        return AccountApiFactory.getInstance().create();
    }

    public static String getUserToken() {
        return ConfigPlugins.getInstance().getUserHook().getUserToken();
    }

    public static OpenApi getOpenApi() {
        return OpenApiFactory.getInstance().create();
    }

    public static OperatorApi getOperatorApi() {
        return OperatorApiFactory.getInstance().create();
    }

    public static String getDeviceId() {
        return DevicePlugins.getInstance().getDeviceId();
    }

    public static UserApi getUserApi() {
        return UserApiFactory.getInstance().create();
    }

    public static VerifyApi getVerifyApi() {
        return VerifyApiFactory.getInstance().create();
    }

    /**
     * Returns without calling the callback or handler if the fragment is null or not added, if the
     * password or account is null, or if the token is null or empty. Empty password or account
     * strings still pass.
     */
    public static void resetPasswordCheck(ResultCallback<Ticket> callback, ApiErrorHandler handler, Fragment fragment, String newPassword, String account, String token) {
        if(fragment == null || !fragment.isAdded() || newPassword == null || account == null || TextUtils.isEmpty(token)) {
            return;
        }
        // Both handlers in the chain wrap the same ApiErrorHandler together with the fragment: the
        // exception handler first, then the error handler.
        ExceptionHandler exceptionHandler = (ExceptionHandler) BaseHandler.Builder.create().add(new FragmentExceptionHandler(fragment, handler)).add(new FragmentErrorHandler(fragment, handler)).build();

        Runnable worker = new ResetCheckTask(newPassword, account, token, callback, exceptionHandler);

        // The new thread only reads the user token and device id. The network request itself is
        // posted back to the main thread.
        ThreadManager.newThread("thread-resetPasswordCheck", worker).start();
    }
}
