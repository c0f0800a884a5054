package com.meituan.epassport.base.utils;

import rx.Observable;

/**
 * Wraps each gateway call so that the request is built only when it is subscribed to, on the
 * subscriber's scheduler.
 */
public final class RequestWrapper {

    private RequestWrapper() {
    }

    public static <T> Observable<T> wrap(Observable<T> request) {
        return Observable.defer(() -> request);
    }
}
