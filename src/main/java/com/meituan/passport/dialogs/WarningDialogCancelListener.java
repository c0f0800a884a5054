/*
 * Forwards a view click to WarningDialog.onCancelClick with the clicked view. The static create
 * returns it typed as a plain OnClickListener.
 */
package com.meituan.passport.dialogs;

import android.view.View;

final class WarningDialogCancelListener implements View.OnClickListener {
    private final WarningDialog dialog;

    private WarningDialogCancelListener(WarningDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(WarningDialog dialog) {
        return new WarningDialogCancelListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.onCancelClick(v);
    }
}
