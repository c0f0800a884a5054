/*
 * Click handler for the choice dialog's alternative button: it reports onCancel to the dialog's
 * callback, if one is set, then closes the dialog.
 */
package com.meituan.passport.dialogs;

import android.view.View;

final class ChoiceDialogCancelListener implements View.OnClickListener {
    private final ChoiceDialog dialog;

    private ChoiceDialogCancelListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(ChoiceDialog dialog) {
        return new ChoiceDialogCancelListener(dialog);
    }

    @Override
    public void onClick(View v) {
        ChoiceDialog.ChoiceDialogCallback cb = this.dialog.callback;
        if (cb != null) {
            cb.onCancel();
        }
        // Dismissal happens even without a callback, and it tolerates a host that has already
        // saved its state.
        this.dialog.dismissAllowingStateLoss();
    }
}
