/*
 * Adapts an RxJava Subscriber into two callbacks: each emitted item goes to onSuccess, and any
 * error is first mapped by BizExceptionHandler into a BizApiException with a display message
 * before reaching onFailure; completion does nothing.
 */
package com.meituan.epassport.network;

import android.content.Context;

import com.meituan.epassport.network.errorhanding.BizApiException;
import com.meituan.epassport.network.errorhanding.BizExceptionHandler;

import rx.Subscriber;

public abstract class RxSubscriber<T> extends Subscriber<T> {
    private final Context mContext;

    public RxSubscriber(Context context) {
        mContext = context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

        BizApiException bizApiException;
        // If the mapping itself throws, a code 1000 exception with a fixed unknown-error message
        // is built instead, so onFailure is still reached.
        try {
            bizApiException = BizExceptionHandler.handleException(e);
        } catch (Throwable throwable) {
            bizApiException = new BizApiException(e, 1000);
            bizApiException.setShowMessage("系统内部出现未知错误");
        }
        onFailure(bizApiException);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(BizApiException e);
}
