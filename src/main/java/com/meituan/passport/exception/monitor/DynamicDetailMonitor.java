/*
 * Error-code monitor fixed at code 200; after the base class's success handling, it also records a
 * dynamic_detail event tagged signup or login.
 */
package com.meituan.passport.exception.monitor;

import com.meituan.passport.pojo.User;

class DynamicDetailMonitor extends ErrorCodeMonitor {
    protected boolean isSignup;

    DynamicDetailMonitor(boolean isSignup) {
        super(200);
        this.isSignup = isSignup;
    }

    @Override
    public void onSuccess(User user) {
        super.onSuccess(user);
        ExceptionMonitor.getInstance().record("dynamic_detail", isSignup ? "signup" : "login");
    }

}
