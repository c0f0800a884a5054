/*
 * Turns a ResetPasswordService's current request into parameters and calls the open API's
 * resetPasswordV2 with them and with id and token cast to strings. The request is read when b
 * runs, not when the function is created.
 */
package com.meituan.passport.service;

import com.meituan.passport.utils.PassportApis;

final class ResetPasswordFunc implements rx.functions.e {

    private final ResetPasswordService service;

    private ResetPasswordFunc(ResetPasswordService service) {
        this.service = service;
    }

    public static rx.functions.e create(
            ResetPasswordService service) {
        return new ResetPasswordFunc(service);
    }

    @Override
    public Object b(Object id, Object token) {
        return PassportApis.getOpenApi().resetPasswordV2(service.request.toParams(),(String) id, (String) token);
    }
}
