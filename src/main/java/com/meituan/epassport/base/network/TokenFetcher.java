/*
 * Refreshes the stored access token through the gateway. The call is skipped when no access or
 * refresh token is stored, or when another refresh began under 5 seconds earlier. A shared
 * lastRefreshTime in epoch seconds is set under a lock when a refresh starts and reset to zero
 * when it succeeds or fails, so a finished refresh lets the next one start at once. Results go to
 * an optional TokenRefreshCallback and to the plugin extended callback, which is also told of each
 * skip.
 */
package com.meituan.epassport.base.network;

import android.text.TextUtils;

import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.RefreshToken;
import com.meituan.epassport.base.plugins.PluginManager;
import com.meituan.epassport.base.rx.ExpireTimeTransformer;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.utils.LogUtils2;

import java.util.HashMap;
import java.util.Map;

public class TokenFetcher {

    /**
     * Zero means no refresh is in progress. The field is volatile so the main-thread resets are
     * seen by callers on other threads.
     */
    private static volatile int lastRefreshTime;
    private static final Object refreshLock = new Object();

    /**
     * 刷新 Token 的方法，内部有自动去重的机制，N秒内只会刷新一次。
     *
     */
    public static void refreshToken() {
        refreshTokenWithCallback(null);
    }

    /**
     * 刷新 Token
     *
     * @param callback refresh token result callback
     */
    public static void refreshTokenWithCallback(TokenRefreshCallback callback) {
        if (TextUtils.isEmpty(AuthDataStore.getAccessTokenValue()) ||
                TextUtils.isEmpty(AuthDataStore.getRefreshToken())) {
            // A supplied callback receives nothing on a skip; only the plugin callback is told.
            PluginManager.getExtendedCallback().onRefreshSkipped();
            return;
        }

        // The time is in whole seconds. For example, with a refresh started at 100, a call at 104
        // is skipped because 104 - 100 < 5, while a call at 105 proceeds.
        int now = (int) (System.currentTimeMillis() / 1000);
        synchronized (refreshLock) {
            // The check and the set share one lock, so two concurrent callers cannot both pass the
            // window.
            if (lastRefreshTime != 0 && now - lastRefreshTime < 5) {
                PluginManager.getExtendedCallback().onRefreshSkipped();
                return;
            }
            lastRefreshTime = now;
        }
        LogUtils2.e(TokenFetcher.class.getSimpleName(), "epassport start to refresh token");

        Map<String, String> params = new HashMap<>();
        params.put("accessToken", AuthDataStore.getAccessTokenValue());
        params.put("refreshToken", AuthDataStore.getRefreshToken());
        EpassportBaseApiService.getInstance().refreshToken(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(ExpireTimeTransformer.expireTimeTransformer())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> notifyRefreshStart(callback))
                .subscribe(response -> onRefreshSucceeded(callback, response), e -> onRefreshError(callback, e));
    }

    private static void notifyRefreshStart(final TokenRefreshCallback callback) {
        if (callback != null) {
            callback.showLoading();
        }
    }

    private static void onRefreshSucceeded(final TokenRefreshCallback callback, final EPassportApiResponse response) {
        LogUtils2.e(TokenFetcher.class.getSimpleName(), "epassport refresh token success");
        AuthDataStore.saveAccessToken(((RefreshToken) response.getData()).getToken());
        // Clearing the throttle here lets a new refresh start at once instead of waiting out the
        // 5-second window.
        lastRefreshTime = 0;
        if (callback != null) {
            callback.hideLoading();
            callback.onTokenRefreshed((RefreshToken) response.getData());
        }
        PluginManager.getExtendedCallback().onRefreshSucceeded((RefreshToken) response.getData());
    }

    private static void onRefreshError(final TokenRefreshCallback callback, final Throwable e) {
        LogUtils2.e(TokenFetcher.class.getSimpleName(), "epassport refresh token failed");
        // A failed refresh also clears the throttle, so the caller can retry immediately.
        lastRefreshTime = 0;
        if (callback != null) {
            callback.hideLoading();
            callback.onRefreshFailed(e);
        }
        PluginManager.getExtendedCallback().onRefreshFailed(e);
    }
}
