package com.meituan.ssologin.utils.business;

/**
 * Keeps the last login result (the JSON handed back to the host) for this process, until the
 * login screens are left.
 */
public class LoginResultCache {

    private static final LoginResultCache INSTANCE = new LoginResultCache();

    private String loginResult;

    public static LoginResultCache getInstance() {
        return INSTANCE;
    }

    public void save(String loginResult) {
        this.loginResult = loginResult;
    }

    public void clear() {
        loginResult = null;
    }
}
