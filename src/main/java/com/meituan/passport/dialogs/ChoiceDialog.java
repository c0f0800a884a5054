/*
 * Shows a three-choice dialog whose buttons live in a ChoiceView set as the AlertDialog's custom
 * view, not as builder buttons. Each button's listener class reads the package-visible callback at
 * click time, reports the choice if a callback is set, and dismisses the fragment. The callback is
 * a plain field, so a fragment recreated by the system starts without one.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.meituan.passport.PassportResourceIds;
import com.meituan.passport.view.ChoiceView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ChoiceDialog extends DialogFragment {
    /**
     * Package-visible so the button listeners can read it on each click; while null, the buttons
     * only close the dialog.
     */
    ChoiceDialogCallback callback;

    protected void setupBuilder(AlertDialog.Builder builder) {
        builder.setTitle(PassportResourceIds.choiceTitle);
        ChoiceView cv = new ChoiceView(getContext());
        // Order is confirm, alternative, cancel; the first two end in onConfirm and onCancel, and
        // the third only closes the dialog.
        cv.setTitle(PassportResourceIds.choiceMessage)
                .addButton(PassportResourceIds.choiceConfirm, ChoiceDialogConfirmListener.create(this))
                .addButton(PassportResourceIds.choiceAlternative, ChoiceDialogCancelListener.create(this))
                .addButton(PassportResourceIds.cancel, ChoiceDialogDismissListener.create(this));
        builder.setView(cv);
    }

    /**
     * Returns this so calls can be chained, e.g. new ChoiceDialog().setCallback(cb).show(fm, tag).
     */
    public ChoiceDialog setCallback(ChoiceDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title is set inside setupBuilder; no default title is applied here.
        setupBuilder(builder);
        builder.create();
        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // A show that throws is retried as an add committed with state loss allowed.
            super.show(manager, tag);
        } catch (Exception ignored) {
            // Fall back to adding the dialog through a transaction
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    public interface ChoiceDialogCallback {
        void onConfirm();

        void onCancel();
    }
}
