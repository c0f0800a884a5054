/*
 * Forwards each click to the activity handler's onSecondaryClick with the clicked view; create is
 * the only entry point because the constructor is private.
 */
package com.meituan.passport;

import android.view.View;

final class SecondaryButtonClickListener implements View.OnClickListener {
    private final LoginActivity.LoginActivityHandler owner;

    private SecondaryButtonClickListener(LoginActivity.LoginActivityHandler owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LoginActivity.LoginActivityHandler owner) {
        return new SecondaryButtonClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        owner.onSecondaryClick(v);
    }
}
