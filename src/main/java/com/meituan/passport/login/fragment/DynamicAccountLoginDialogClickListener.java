/*
 * Turns a dialog button press into a call on DynamicAccountLoginFragment: create binds the
 * fragment, and onClick forwards the fragment, the dialog and the button index to the static
 * handleDialogClick.
 */
package com.meituan.passport.login.fragment;

import android.content.DialogInterface;

final class DynamicAccountLoginDialogClickListener implements DialogInterface.OnClickListener {
    private final DynamicAccountLoginFragment fragment;

    private DynamicAccountLoginDialogClickListener(DynamicAccountLoginFragment dynamicAccountLoginFragment) {
        this.fragment = dynamicAccountLoginFragment;
    }

    public static DialogInterface.OnClickListener create(DynamicAccountLoginFragment dynamicAccountLoginFragment) {
        return new DynamicAccountLoginDialogClickListener(dynamicAccountLoginFragment);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DynamicAccountLoginFragment.handleDialogClick(this.fragment, dialogInterface, i);
    }
}
