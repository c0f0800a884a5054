package com.meituan.epassport.base.rx;

import rx.Subscriber;

/**
 * Subscriber whose callbacks do nothing until a subclass overrides the ones it needs.
 */
public class SilentSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
