package com.meituan.epassport.manage.loginbind;

/**
 * Told how the login-bind screen ended. A hook that returns true has handled the outcome, and the
 * screen does nothing more; by default each returns false.
 */
public class BindResultListener {

    boolean onBindSuccess() {
        return false;
    }

    boolean onNotBindSelected() {
        return false;
    }
}
