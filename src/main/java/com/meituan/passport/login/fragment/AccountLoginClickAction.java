/*
 * Adapts AccountLoginFragment to the ClickAction interface: create binds one fragment, and each
 * onClick forwards that fragment plus the clicked view to the fragment's static handleLoginClick.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

final class AccountLoginClickAction implements com.meituan.passport.clickaction.ClickAction {
    /**
     * Set once at construction, so every click reaches the same fragment instance.
     */
    private final AccountLoginFragment fragment;

    private AccountLoginClickAction(AccountLoginFragment accountLoginFragment) {
        this.fragment = accountLoginFragment;
    }

    public static com.meituan.passport.clickaction.ClickAction create(AccountLoginFragment accountLoginFragment) {
        return new AccountLoginClickAction(accountLoginFragment);
    }

    @Override
    public final void onClick(View view) {
        AccountLoginFragment.handleLoginClick(this.fragment, view);
    }
}
