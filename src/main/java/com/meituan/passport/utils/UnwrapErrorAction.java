/*
 * Single shared RxJava Action1 that casts each argument to Throwable and passes it to
 * RxUtils.unwrapError.
 */
package com.meituan.passport.utils;

import rx.functions.Action1;

final class UnwrapErrorAction implements Action1 {
    private static final UnwrapErrorAction INSTANCE = new UnwrapErrorAction();

    private UnwrapErrorAction() {
        /* cannot be instantiated */
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object throwable) {
        RxUtils.unwrapError((Throwable) throwable);
    }
}
