package com.meituan.epassport.base.login;

/**
 * The password page's login button: the typed account, password, remember choice and country
 * code.
 */
public interface AccountLoginListener {
    void login(String account, String password, boolean rememberPassword, int interCode);
}
