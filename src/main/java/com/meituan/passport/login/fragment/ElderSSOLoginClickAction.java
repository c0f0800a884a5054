/*
 * Adapts ElderSSOLoginFragment to ClickAction: create binds a single fragment, and onClick
 * forwards that fragment and the clicked view to the static handleLoginClick.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

final class ElderSSOLoginClickAction implements com.meituan.passport.clickaction.ClickAction {
    /**
     * Fixed at construction, so all clicks target one fragment.
     */
    private final ElderSSOLoginFragment fragment;

    private ElderSSOLoginClickAction(ElderSSOLoginFragment elderSSOLoginFragment) {
        this.fragment = elderSSOLoginFragment;
    }

    public static com.meituan.passport.clickaction.ClickAction create(ElderSSOLoginFragment elderSSOLoginFragment) {
        return new ElderSSOLoginClickAction(elderSSOLoginFragment);
    }

    @Override
    public final void onClick(View view) {
        ElderSSOLoginFragment.handleLoginClick(this.fragment, view);
    }
}
