/*
 * Adapts MobileIndexFragment to ClickAction: create binds a fragment, and each onClick passes that
 * fragment and the clicked view to the static handleClickAction.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

final class MobileIndexClickAction implements com.meituan.passport.clickaction.ClickAction {
    /**
     * Assigned once, so the action always targets one fragment.
     */
    private final MobileIndexFragment fragment;

    private MobileIndexClickAction(MobileIndexFragment mobileIndexFragment) {
        this.fragment = mobileIndexFragment;
    }

    public static com.meituan.passport.clickaction.ClickAction create(MobileIndexFragment mobileIndexFragment) {
        return new MobileIndexClickAction(mobileIndexFragment);
    }

    @Override
    public final void onClick(View view) {
        MobileIndexFragment.handleClickAction(this.fragment, view);
    }
}
