/*
 * Adapts a view click into ConfirmDialog.onButton1Click, passing the clicked view. The static
 * create returns it typed as a plain OnClickListener.
 */
package com.meituan.passport.dialogs;

import android.view.View;

final class ConfirmDialogThirdListener implements View.OnClickListener {
    private final ConfirmDialog dialog;

    private ConfirmDialogThirdListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(ConfirmDialog dialog) {
        return new ConfirmDialogThirdListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.onButton1Click(v);
    }
}
