/*
 * Defines a reactive interceptor chain: each interceptor reads the current request from its Chain
 * and continues by calling proceed with that request or a replacement.
 */
package com.dianping.nvnetwork;

import rx.Observable;

public interface Interceptor2 {
    Observable<NetworkResponse> intercept(Chain chain);

    public interface Chain {
        Observable<NetworkResponse> proceed(Request request);

        Request request();
    }
}
