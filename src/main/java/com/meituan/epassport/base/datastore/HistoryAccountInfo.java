package com.meituan.epassport.base.datastore;

/**
 * A login name saved on this device, with the password remembered for it ("" when none).
 */
public class HistoryAccountInfo {

    private final String account;
    private final String password;

    public HistoryAccountInfo(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
