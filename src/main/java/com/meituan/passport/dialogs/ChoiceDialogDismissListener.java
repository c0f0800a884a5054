/*
 * Click handler for the choice dialog's third button: it closes the dialog, allowing state loss,
 * without calling either callback method.
 */
package com.meituan.passport.dialogs;

import android.view.View;

final class ChoiceDialogDismissListener implements View.OnClickListener {
    private final ChoiceDialog dialog;

    private ChoiceDialogDismissListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(ChoiceDialog dialog) {
        return new ChoiceDialogDismissListener(dialog);
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismissAllowingStateLoss();
    }
}
