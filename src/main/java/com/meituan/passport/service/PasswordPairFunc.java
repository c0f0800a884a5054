/*
 * Holds a BindMobileService. In b it forwards its first argument as the password and its second as
 * the token, both cast to String, to BindMobileService.bindMobile.
 */
package com.meituan.passport.service;

final class PasswordPairFunc implements rx.functions.e {


    private final BindMobileService service;


    private PasswordPairFunc(BindMobileService service) {
        this.service = service;
    }

    public static rx.functions.e create(BindMobileService service) {
        return new PasswordPairFunc(service);
    }

    @Override
    public Object b(Object password, Object token) {
        return BindMobileService.bindMobile(service, (String) password, (String) token);
    }
}
