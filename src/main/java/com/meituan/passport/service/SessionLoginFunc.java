/*
 * Captures a SessionLoginService together with a session token, a retry count and a timeout. In b
 * it forwards all of them, plus id and token cast to strings, to SessionLoginService.sessionLogin.
 * These values are fixed at creation, so different limits need a new instance.
 */
package com.meituan.passport.service;

final class SessionLoginFunc implements rx.functions.e {

    private final SessionLoginService service;
    private final String sessionToken;
    private final int maxRetries;
    private final int timeout;

    private SessionLoginFunc(SessionLoginService service, String sessionToken, int maxRetries, int timeout) {
        this.service = service;
        this.sessionToken = sessionToken;
        this.maxRetries = maxRetries;
        this.timeout = timeout;
    }

    public static rx.functions.e create(
            SessionLoginService service, String sessionToken, int maxRetries, int timeout) {
        return new SessionLoginFunc(service, sessionToken, maxRetries, timeout);
    }

    @Override
    public Object b(Object id, Object token) {
        return SessionLoginService.sessionLogin(service, sessionToken, maxRetries, timeout, (String) id, (String) token);
    }
}
