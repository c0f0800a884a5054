/*
 * Plain View.OnClickListener bound to MobileIndexFragment: create wraps the fragment, and onClick
 * hands it and the clicked view to the static handleSecondClick.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

final class MobileIndexSecondClickListener implements View.OnClickListener {
    /**
     * Set once, so every click reaches one fragment.
     */
    private final MobileIndexFragment fragment;

    private MobileIndexSecondClickListener(MobileIndexFragment mobileIndexFragment) {
        this.fragment = mobileIndexFragment;
    }

    public static View.OnClickListener create(MobileIndexFragment mobileIndexFragment) {
        return new MobileIndexSecondClickListener(mobileIndexFragment);
    }

    @Override
    public final void onClick(View view) {
        MobileIndexFragment.handleSecondClick(this.fragment, view);
    }
}
