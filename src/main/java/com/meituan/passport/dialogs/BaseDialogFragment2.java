/*
 * Base for AlertDialog-backed dialog fragments: onCreateDialog sets a default title, lets the
 * subclass fill the builder through setupBuilder and builds the dialog. show falls back to a
 * transaction that tolerates state loss when the normal path throws.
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

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class BaseDialogFragment2 extends DialogFragment {
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(PassportResourceIds.defaultDialogTitle);
        // Runs after the default title is set, so a title set here replaces it.
        setupBuilder(builder);
        return builder.create();
    }

    protected abstract void setupBuilder(AlertDialog.Builder builder);

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // DialogFragment.show commits normally, which throws once the host has saved its
            // state; the catch re-adds the fragment with commitAllowingStateLoss instead.
            super.show(manager, tag);
        } catch (Exception ignored) {
            // Fall back to adding the dialog through a transaction
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
}
