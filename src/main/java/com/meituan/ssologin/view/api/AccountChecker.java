/*
 * Checks an account and password together with a primary phone and email, returning a boolean.
 */
package com.meituan.ssologin.view.api;

public interface AccountChecker {

    boolean checkCredentials(String account, String password, String primaryPhone, String primaryEmail);
}
