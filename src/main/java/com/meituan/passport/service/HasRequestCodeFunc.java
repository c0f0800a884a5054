/*
 * Stateless check shared through a single instance. It answers true only when the result, its data
 * map and a requestCode key are all present, so a null result or null data yields false instead of
 * throwing.
 */
package com.meituan.passport.service;

import com.meituan.passport.pojo.YodaResult;

final class HasRequestCodeFunc implements rx.functions.d<YodaResult, Boolean> {
    private static final HasRequestCodeFunc INSTANCE = new HasRequestCodeFunc();

    private HasRequestCodeFunc() {
    }

    public static rx.functions.d<YodaResult, Boolean> getInstance() {
        return INSTANCE;
    }

    @Override
    public Boolean call(YodaResult yodaResult) {
        // Tests only for the key, so a requestCode mapped to null still counts as present.
        return yodaResult != null && yodaResult.data != null &&
                yodaResult.data.containsKey("requestCode");
    }
}
