package com.meituan.epassport.base.sso;

/**
 * Outcome of the SSO login that the gateway asked for; on success the ssoId goes with the retried
 * request.
 */
public interface SsoLoginCallback {
    void onSuccess(String ssoId);

    void onFailure();
}
