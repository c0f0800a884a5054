/*
 * Turns a View click into onItemClick on the activity handler, passing the LoginPage fixed at
 * creation together with the clicked view.
 */
package com.meituan.passport;

import android.view.View;

import com.meituan.passport.login.LoginPage;

final class ItemClickListener implements View.OnClickListener {
    private final LoginActivity.LoginActivityHandler owner;
    /**
     * Set once by create and passed unchanged as the first argument of every onItemClick call.
     */
    private final LoginPage loginCallback;

    private ItemClickListener(LoginActivity.LoginActivityHandler owner, LoginPage loginCallback) {
        this.owner = owner;
        this.loginCallback = loginCallback;
    }

    public static View.OnClickListener create(LoginActivity.LoginActivityHandler owner, LoginPage loginCallback) {
        return new ItemClickListener(owner, loginCallback);
    }

    @Override
    public void onClick(View v) {
        owner.onItemClick(loginCallback, v);
    }
}
