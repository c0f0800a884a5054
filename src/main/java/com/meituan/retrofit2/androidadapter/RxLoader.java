/*
 * Adapts an RxJava Observable to the support Loader lifecycle, wrapping each emission or error in
 * a LoaderResult and delivering it. The first start subscribes. Later starts replay the last
 * result, or resubscribe when that result was an error and refreshOnStale is set. Abandon and
 * reset unsubscribe, and reset also drops the cached result.
 */
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.support.v4.content.Loader;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class RxLoader<D> extends Loader<LoaderResult<D>> implements Observer<D> {
    private Observable<D> observable;
    private Subscription subscription;
    private LoaderResult<D> result;
    private boolean refreshOnStale;

    protected RxLoader(Context context, Observable<D> observable, boolean refreshOnStale) {
        super(context);
        this.observable = observable;
        this.refreshOnStale = refreshOnStale;
    }

    @Override
    protected void onStartLoading() {
        // True on the first start, and again after abandon or reset, since both null the
        // subscription.
        if (subscription == null) {
            subscription = observable.subscribe(this);
        } else {
            // Subscribed but nothing has arrived yet, so nothing is delivered and the load keeps
            // running.
            if (result == null) return;
            // A cached error is replayed unless refreshOnStale is set. Example: with
            // refreshOnStale true after onError, result is cleared and the observable is
            // subscribed again.
            if (result.isSuccess() || !refreshOnStale) {
                deliverResult(result);
            } else {
                result = null;
                subscription = observable.subscribe(this);
            }
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        result = LoaderResult.error(e);
        deliverResult(result);
    }

    @Override
    public void onNext(D d) {
        // Each emission replaces the previous one, so for a multi-value observable only the latest
        // value is replayed on restart.
        result = LoaderResult.success(d);
        deliverResult(result);
    }

    @Override
    protected void onAbandon() {
        if (subscription != null) {
            // After abandon the result is kept, but the next start subscribes again because the
            // subscription is null.
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    protected void onReset() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        result = null;
    }
}
