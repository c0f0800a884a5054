/*
 * Forwards a view click to OAuthDialog.onCancelClick with the clicked view; create returns it as a
 * plain OnClickListener.
 */
package com.meituan.passport.dialogs;

import android.view.View;

final class OAuthDialogClickListener implements View.OnClickListener {
    private final OAuthDialog dialog;

    private OAuthDialogClickListener(OAuthDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(OAuthDialog dialog) {
        return new OAuthDialogClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        this.dialog.onCancelClick(v);
    }
}
