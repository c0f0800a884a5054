/*
 * Forwards a view click to WarningDialog.onConfirmClick with the clicked view. The static create
 * returns it typed as a plain OnClickListener.
 */
package com.meituan.passport.dialogs;

import android.view.View;

final class WarningDialogConfirmListener implements View.OnClickListener {
    private final WarningDialog dialog;

    private WarningDialogConfirmListener(WarningDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(WarningDialog dialog) {
        return new WarningDialogConfirmListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.onConfirmClick(v);
    }
}
