/*
 * Adapts a View click into a call on the given handler: create wraps it, and each click passes the
 * clicked view to onBindingClick.
 */
package com.meituan.passport;

import android.view.View;

final class BindingClickListener implements View.OnClickListener {
    private final LoginActivity.LoginPageHandler owner;

    private BindingClickListener(LoginActivity.LoginPageHandler owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LoginActivity.LoginPageHandler owner) {
        return new BindingClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        owner.onBindingClick(v);
    }
}
