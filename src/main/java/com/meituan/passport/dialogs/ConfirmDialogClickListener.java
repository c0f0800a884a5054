/*
 * Adapts a view click into ConfirmDialog.onButton2Click, passing the clicked view. The static
 * create returns it typed as a plain OnClickListener.
 */
package com.meituan.passport.dialogs;

import android.view.View;

final class ConfirmDialogClickListener implements View.OnClickListener {
    private final ConfirmDialog dialog;

    private ConfirmDialogClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(ConfirmDialog dialog) {
        return new ConfirmDialogClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.onButton2Click(v);
    }
}
