package com.meituan.epassport.base.rx;

import com.meituan.epassport.base.utils.LogUtils2;

import rx.Subscriber;

/**
 * Hands each event on to the wrapped subscriber; an exception thrown by its callbacks is logged
 * instead of breaking the stream.
 */
public class SelfSafeSubscriber<T> extends Subscriber<T> {

    private final Subscriber<T> delegate;

    public SelfSafeSubscriber(Subscriber<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCompleted() {
        try {
            delegate.onCompleted();
        } catch (Throwable t) {
            LogUtils2.logError("SelfSafeSubscriber", t);
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            delegate.onError(e);
        } catch (Throwable t) {
            LogUtils2.logError("SelfSafeSubscriber", t);
        }
    }

    @Override
    public void onNext(T t) {
        try {
            delegate.onNext(t);
        } catch (Throwable e) {
            LogUtils2.logError("SelfSafeSubscriber", e);
        }
    }
}
