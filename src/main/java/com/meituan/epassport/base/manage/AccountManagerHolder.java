/*
 * Holds one process-wide IAccountManager set through setAccountManager; getAccountManager throws
 * IllegalStateException until a non-null manager has been set, and each later set replaces it.
 */
package com.meituan.epassport.base.manage;

/**
 * Provides an IAccountManager instance.
 */
public class AccountManagerHolder {
    private static IAccountManager accountManager;

    public static IAccountManager getAccountManager() {
        if (accountManager == null) {
            throw new IllegalStateException("EpassportAccountManager not initialized!");
        }
        return accountManager;
    }

    public static void setAccountManager(IAccountManager accountManager) {
        AccountManagerHolder.accountManager = accountManager;
    }
}
