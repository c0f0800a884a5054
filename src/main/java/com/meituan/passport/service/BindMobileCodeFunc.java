/*
 * Adapts a MobileCodeService to the two-argument b method. It turns the service's current request
 * into parameters and calls the account API's bindMobileLoginCode with them and with id and token
 * cast to strings.
 */
package com.meituan.passport.service;

import com.meituan.passport.utils.PassportApis;

final class BindMobileCodeFunc implements rx.functions.e {

    private final MobileCodeService service;

    private BindMobileCodeFunc(MobileCodeService service) {
        this.service = service;
    }

    public static rx.functions.e create(
            MobileCodeService service) {
        return new BindMobileCodeFunc(service);
    }

    @Override
    public Object b(Object id, Object token) {
        // Reads service.request when b runs, not when the function is created.
        return PassportApis.getAccountApi().bindMobileLoginCode(service.request.toParams(), (String) id, (String) token);
    }
}
