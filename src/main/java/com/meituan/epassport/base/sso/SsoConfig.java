/*
 * Supplies the client id and app id used to set up SSO login.
 */
package com.meituan.epassport.base.sso;

public interface SsoConfig {
    String getClientId();
    int getAppId();
}
