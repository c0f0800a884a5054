/*
 * Single shared RxJava Func1 that casts its argument to rx.d and returns the result of
 * RxUtils.unwrap.
 */
package com.meituan.passport.utils;

import rx.functions.Func1;

final class UnwrapFunction implements Func1 {
    private static final UnwrapFunction INSTANCE = new UnwrapFunction();

    private UnwrapFunction() {
        /* cannot be instantiated */
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return RxUtils.unwrap((rx.d) o);
    }
}
