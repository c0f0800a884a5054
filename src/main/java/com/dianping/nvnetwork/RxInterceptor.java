package com.dianping.nvnetwork;

import rx.Observable;

/**
 * An interceptor of the NV network client that answers with an Observable.
 */
public interface RxInterceptor {
    Observable<Response> intercept(RxChain chain);

    interface RxChain {
        Request request();

        Observable<Response> proceed(Request request);
    }
}
