/*
 * Binds a BindMobileService and a code into an object whose b method forwards that code, together
 * with id and token cast to strings, to BindMobileService.bindMobileWithCode.
 */
package com.meituan.passport.service;

final class BindMobileWithCodeFunc implements rx.functions.e {

    private final BindMobileService service;
    /**
     * Boxed Integer, so it may be null; it is passed on unchanged.
     */
    private final Integer code;

    private BindMobileWithCodeFunc(BindMobileService service, Integer code) {
        this.service = service;
        this.code = code;
    }

    public static rx.functions.e create(BindMobileService service, Integer code) {
        return new BindMobileWithCodeFunc(service, code);
    }

    @Override
    public Object b(Object id, Object token) {
        return BindMobileService.bindMobileWithCode(service, code, (String) id, (String) token);
    }
}
