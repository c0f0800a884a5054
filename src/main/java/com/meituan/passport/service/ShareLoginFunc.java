/*
 * Builds the share-login call for a ShareLoginService. b passes the request's parameters, its
 * first argument as the session, and the request's own tokenValue to the user API's newShareLogin;
 * the second argument is not used.
 */
package com.meituan.passport.service;

import com.meituan.passport.utils.PassportApis;

final class ShareLoginFunc implements rx.functions.e {

    private final ShareLoginService service;

    private ShareLoginFunc(ShareLoginService service) {
        this.service = service;
    }

    public static rx.functions.e create(
            ShareLoginService service) {
        return new ShareLoginFunc(service);
    }

    @Override
    public Object b(Object session, Object token) {
        return PassportApis.getUserApi().newShareLogin(service.request.toParams(), (String) session, service.request.tokenValue.get());
    }
}
