/*
 * Positive-button handler for MessageDialog: it calls the dialog's callback, if set, with an empty
 * captcha string. AlertDialog closes itself after a button click, so nothing is dismissed here.
 */
package com.meituan.passport.dialogs;

import android.content.DialogInterface;

final class MessageDialogClickListener implements DialogInterface.OnClickListener {
    private final MessageDialog dialog;

    private MessageDialogClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(MessageDialog dialog) {
        return new MessageDialogClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MessageDialog.MessageDialogCallback cb = this.dialog.callback;
        if (cb != null) {
            cb.onInput("");
        }
    }
}
