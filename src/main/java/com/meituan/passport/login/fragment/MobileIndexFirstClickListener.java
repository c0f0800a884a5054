/*
 * Plain View.OnClickListener bound to MobileIndexFragment: create wraps the fragment, and onClick
 * passes it and the clicked view to the static handleFirstClick.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

final class MobileIndexFirstClickListener implements View.OnClickListener {
    /**
     * Set once, so every click reaches one fragment.
     */
    private final MobileIndexFragment fragment;

    private MobileIndexFirstClickListener(MobileIndexFragment mobileIndexFragment) {
        this.fragment = mobileIndexFragment;
    }

    public static View.OnClickListener create(MobileIndexFragment mobileIndexFragment) {
        return new MobileIndexFirstClickListener(mobileIndexFragment);
    }

    @Override
    public final void onClick(View view) {
        MobileIndexFragment.handleFirstClick(this.fragment, view);
    }
}
