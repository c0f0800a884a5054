/*
 * Holds what an account-based login sends: the login name, part key, password and a
 * remember-password flag. The permission token and login type are passed up to BaseLoginInfo.
 * Every field is a mutable CharSequence or int, set through the constructor or the setters.
 */
package com.meituan.epassport.modules.login.model;

public class AccountLoginInfo extends BaseLoginInfo {

    private CharSequence login;
    private CharSequence partKey;
    private CharSequence password;
    private int rememberPwd;

    public AccountLoginInfo() {
    }

    /**
     * The third argument, named invoke, is stored as the password. The argument order is login,
     * partKey, password, token, loginType, rememberPwd.
     */
    public AccountLoginInfo(CharSequence login, CharSequence partKey, CharSequence invoke, CharSequence bizModulePermToken, int loginType, int rememberPwd) {
        super(bizModulePermToken, loginType);
        this.login = login;
        this.partKey = partKey;
        this.password = invoke;
        this.rememberPwd = rememberPwd;
    }

    public int getRememberPwd() {
        return rememberPwd;
    }

    public void setRememberPwd(int rememberPwd) {
        this.rememberPwd = rememberPwd;
    }

    public CharSequence getPartKey() {
        return partKey;
    }

    public void setPartKey(CharSequence partKey) {
        this.partKey = partKey;
    }

    public CharSequence getLogin() {
        return login;
    }

    public void setLogin(CharSequence login) {
        this.login = login;
    }

    public CharSequence getPassword() {
        return password;
    }

    public void setPassword(CharSequence password) {
        this.password = password;
    }
}
