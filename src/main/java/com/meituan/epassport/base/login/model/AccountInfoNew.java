package com.meituan.epassport.base.login.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Request model of the account and password login.
 */
public class AccountInfoNew extends BaseInfoNew {

    private final String login;
    private final String password;
    private final boolean rememberPassword;
    private final int interCode;

    public AccountInfoNew(String login, String password, boolean rememberPassword, int interCode) {
        super(false, "", "");
        this.login = login;
        this.password = password;
        this.rememberPassword = rememberPassword;
        this.interCode = interCode;
    }

    @Override
    public Map<String, String> createPostMap() {
        Map<String, String> result = new HashMap<>();
        result.put("login", login);
        result.put("password", password);
        result.put("interCode", String.valueOf(interCode));
        return result;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public int getInterCode() {
        return interCode;
    }
}
