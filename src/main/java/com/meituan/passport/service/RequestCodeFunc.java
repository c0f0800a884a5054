/*
 * Stateless mapping shared through a single instance that pulls the requestCode entry out of a
 * result's data map as a String. In MobileCodeService it runs after HasRequestCodeFunc.
 */
package com.meituan.passport.service;

import com.meituan.passport.pojo.YodaResult;

final class RequestCodeFunc implements rx.functions.d<YodaResult, String> {
    private static final RequestCodeFunc INSTANCE = new RequestCodeFunc();

    private RequestCodeFunc() {
    }

    public static rx.functions.d<YodaResult, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String call(YodaResult yodaResult) {
        return (String) yodaResult.data.get("requestCode");
    }
}
