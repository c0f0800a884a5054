/*
 * Click handler for the choice dialog's confirm button: it reports onConfirm to the dialog's
 * callback, if one is set, then closes the dialog.
 */
package com.meituan.passport.dialogs;

import android.view.View;

final class ChoiceDialogConfirmListener implements View.OnClickListener {
    private final ChoiceDialog dialog;

    private ChoiceDialogConfirmListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(ChoiceDialog dialog) {
        return new ChoiceDialogConfirmListener(dialog);
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so a callback set after the dialog was built is still used.
        ChoiceDialog.ChoiceDialogCallback cb = this.dialog.callback;
        if (cb != null) {
            cb.onConfirm();
        }
        this.dialog.dismissAllowingStateLoss();
    }
}
