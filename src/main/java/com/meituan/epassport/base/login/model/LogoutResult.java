package com.meituan.epassport.base.login.model;

/**
 * Answer of /gw/logout.
 */
public class LogoutResult {

    private int result;

    public int getResult() {
        return result;
    }
}
