/*
 * Given to CancelAwareDialog, which calls it from cancel(), e.g. on the back key; it turns that
 * cancel into SlideDialog's animated dismissal.
 */
package com.meituan.passport.dialogs;

import android.content.DialogInterface;

final class SlideDialogDismissListener implements DialogInterface.OnDismissListener {
    private final SlideDialog dialog;

    private SlideDialogDismissListener(SlideDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnDismissListener create(SlideDialog dialog) {
        return new SlideDialogDismissListener(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.animateDismiss();
    }
}
