/*
 * Adapts a view click into ConfirmDialog.onButton3Click, passing the clicked view. The static
 * create returns it typed as a plain OnClickListener.
 */
package com.meituan.passport.dialogs;

import android.view.View;

final class ConfirmDialogSecondListener implements View.OnClickListener {
    private final ConfirmDialog dialog;

    private ConfirmDialogSecondListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(ConfirmDialog dialog) {
        return new ConfirmDialogSecondListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.onButton3Click(v);
    }
}
