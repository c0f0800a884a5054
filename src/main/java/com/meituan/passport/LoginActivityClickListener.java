/*
 * Turns a LoginActivity into a View.OnClickListener that passes each click, with the clicked view,
 * to the activity's static handleViewClick method.
 */
package com.meituan.passport;

import android.view.View;

final class LoginActivityClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    private LoginActivityClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so create is the only way to get one.
     */
    public static View.OnClickListener create(LoginActivity activity) {
        return new LoginActivityClickListener(activity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        LoginActivity.handleViewClick(this.activity, view);
    }
}
