package com.meituan.passport.api;

/** The answer of an asynchronous passport call. */
public interface ICallbackBase<T> {
    void onSuccess(T result);

    void onFailed(Throwable throwable);
}
