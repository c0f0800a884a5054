package com.dianping.picasso.rx;

/**
 * Hears the result of computing a Picasso page.
 */
public abstract class PicassoSubscriber<T> {
    public abstract void onCompleted();

    public abstract void onError(Throwable e);

    public abstract void onNext(T t);
}
