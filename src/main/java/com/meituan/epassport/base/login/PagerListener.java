package com.meituan.epassport.base.login;

/**
 * Hands the password page's login on to the login screen.
 */
public interface PagerListener {
    void onResult(String account, String password, boolean rememberPassword, int interCode);
}
