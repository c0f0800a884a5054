/*
 * Wraps a BindMobileService so that call, given a type that must be an Integer, returns
 * BindMobileService.lookupCode for that service and type. Any other argument type fails the cast.
 */
package com.meituan.passport.service;

final class CodeLookupFunc implements rx.functions.d {

    private final BindMobileService service;

    private CodeLookupFunc(BindMobileService service) {
        this.service = service;
    }

    public static rx.functions.d create(BindMobileService service) {
        return new CodeLookupFunc(service);
    }

    @Override
    public Object call(Object type) {
        return BindMobileService.lookupCode(service, (Integer) type);
    }
}
