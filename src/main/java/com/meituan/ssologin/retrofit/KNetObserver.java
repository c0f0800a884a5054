/*
 * Base network observer that turns the RxJava callbacks into three hooks: onSubscribe goes to
 * onStart, each item goes to onResult, and each error goes to onFailure as a message. An exception
 * thrown by onResult is logged instead of being passed on, and completion is ignored.
 */
package com.meituan.ssologin.retrofit;

import com.meituan.ssologin.utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class KNetObserver<T> implements Observer<T> {

    @Override public void onSubscribe(Disposable d) {
        onStart(d);
    }

    public abstract void onStart(Disposable disposable);

    @Override public void onNext(T t) {
        try {
            onResult(t);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public abstract void onResult(T t);

    @Override public void onError(Throwable e) {
        CommonUtils.logException(e);
        // A ResponseException supplies its own custom message; any other error gets a fixed
        // generic prompt to retry.
        String erroeMsg = e instanceof NetExceptionHandler.ResponseException ? ((NetExceptionHandler.ResponseException) e).getCustomMessage()
            : "可能遇到了未知的错误，请重试";
        onFailure(erroeMsg);
    }

    public abstract void onFailure(String message);

    @Override public void onComplete() {
        //do nothing
    }
}
