/*
 * Combines the latest config value with the device token through the caller's combiner, rerunning
 * it whenever either source emits, and passes the resulting stream of observables through w with
 * an identity function.
 */
package com.meituan.passport.utils;

import android.support.annotation.RestrictTo;

import com.meituan.passport.plugins.ConfigPlugins;
import com.meituan.passport.plugins.DevicePlugins;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class RxUtils {
    private static rx.functions.Action1<Throwable> errorHandler = throwable -> {
    };

    public static <R> rx.Observable<R> zipWithToken(rx.functions.e<String, String, rx.Observable<R>> combiner) {
        return rx.Observable.combineLatest(ConfigPlugins.getInstance().getProvider().fetch(), fetchToken(), combiner).w(observable -> observable);
    }

    /**
     * Token source from DevicePlugins, or null when no instance is available.
     */
    private static rx.Observable<String> fetchToken() {
        DevicePlugins devicePlugins = DevicePlugins.getInstance();
        if (devicePlugins != null) {
            return devicePlugins.fetch();
        }
        return null;
    }
}
