/*
 * Adapts DynamicAccountLoginFragment to ClickAction: create wraps one fragment, and onClick
 * forwards that fragment with the clicked view to the fragment's static handleLoginClick.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

final class DynamicAccountLoginClickAction implements com.meituan.passport.clickaction.ClickAction {
    /**
     * Final and set only in the constructor, so the target fragment cannot change after create.
     */
    private final DynamicAccountLoginFragment fragment;

    private DynamicAccountLoginClickAction(DynamicAccountLoginFragment dynamicAccountLoginFragment) {
        this.fragment = dynamicAccountLoginFragment;
    }

    public static com.meituan.passport.clickaction.ClickAction create(DynamicAccountLoginFragment dynamicAccountLoginFragment) {
        return new DynamicAccountLoginClickAction(dynamicAccountLoginFragment);
    }

    @Override
    public final void onClick(View view) {
        DynamicAccountLoginFragment.handleLoginClick(this.fragment, view);
    }
}
