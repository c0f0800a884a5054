/*
 * Stateless step shared through a single instance. call takes a requestCode string and returns
 * RxUtils.zipWithToken over a PageDataFunc for that string; it is the last stage in
 * MobileCodeService.
 */
package com.meituan.passport.service;

import com.meituan.passport.utils.RxUtils;

final class StringToObservableFunc implements rx.functions.d<String, rx.d> {
    private static final StringToObservableFunc INSTANCE = new StringToObservableFunc();

    private StringToObservableFunc() {
    }

    public static rx.functions.d<String, rx.d> getInstance() {
        return INSTANCE;
    }

    @Override
    public rx.d call(String s) {
        return RxUtils.zipWithToken(PageDataFunc.create(s));
    }
}
