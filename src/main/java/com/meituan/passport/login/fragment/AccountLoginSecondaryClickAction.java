/*
 * Adapts AccountLoginFragment to ClickAction for its secondary action: create binds one fragment,
 * and each onClick hands that fragment and the clicked view to the static handleSecondaryClick.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

final class AccountLoginSecondaryClickAction implements com.meituan.passport.clickaction.ClickAction {
    private final AccountLoginFragment fragment;

    private AccountLoginSecondaryClickAction(AccountLoginFragment accountLoginFragment) {
        this.fragment = accountLoginFragment;
    }

    /**
     * Private constructor plus factory means instances are only made through this method, each
     * tied to the given fragment.
     */
    public static com.meituan.passport.clickaction.ClickAction create(AccountLoginFragment accountLoginFragment) {
        return new AccountLoginSecondaryClickAction(accountLoginFragment);
    }

    @Override
    public final void onClick(View view) {
        AccountLoginFragment.handleSecondaryClick(this.fragment, view);
    }
}
