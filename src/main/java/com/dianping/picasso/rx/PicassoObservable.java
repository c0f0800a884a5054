package com.dianping.picasso.rx;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * A Picasso computation that a PicassoSubscriber can hear.
 */
public class PicassoObservable<T> {
    private final Observable<T> observable;

    private PicassoObservable(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> PicassoObservable<T> createObservable(Observable<T> observable) {
        return new PicassoObservable<>(observable);
    }

    public Subscription subscribe(final PicassoSubscriber<T> subscriber) {
        return observable.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(T t) {
                subscriber.onNext(t);
            }
        });
    }
}
