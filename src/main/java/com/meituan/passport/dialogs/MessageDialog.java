/*
 * Builds a two-button alert from its fragment arguments: the "mobile" and "content" strings and a
 * "forget_password" flag that switches the title and the negative button label. The positive
 * button goes through MessageDialogClickListener to the callback set by setCallback, read at click
 * time. The negative button uses clickListener, read when the dialog is built, so setClickListener
 * must come before showing.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.meituan.passport.PassportResourceIds;

import java.util.Objects;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MessageDialog extends DialogFragment {
    String mobile;
    MessageDialogCallback callback;
    boolean forgetPassword;
    DialogInterface.OnClickListener clickListener;

    public interface MessageDialogCallback {
        void onInput(String captcha);
    }

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCallback(MessageDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must not be null; each key is optional, and a missing one leaves its
        // field or the content unset.
        if (getArguments().containsKey("mobile")) {
            mobile = getArguments().getString("mobile");
        }
        String content = null;
        if (getArguments().containsKey("content")) {
            content = getArguments().getString("content");
        }
        if (getArguments().containsKey("forget_password")) {
            forgetPassword = getArguments().getBoolean("forget_password", false);
        }
        // An empty or missing mobile requests dismissal, but this method still builds and returns
        // the dialog below.
        if (TextUtils.isEmpty(mobile)) {
            dismissAllowingStateLoss();
        }
        // Throws NullPointerException if the fragment is no longer attached to an activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setTitle(forgetPassword ? PassportResourceIds.forgetPasswordTitle : PassportResourceIds.messageTitle);
        // A null clickListener leaves the negative button with only AlertDialog's own
        // close-on-click behaviour.
        builder.setMessage(content)
                .setPositiveButton(PassportResourceIds.messageConfirm, MessageDialogClickListener.create(this))
                .setNegativeButton(forgetPassword ? PassportResourceIds.forgetPasswordAction : PassportResourceIds.cancel, clickListener);
        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception ignored) {
            // Fall back to adding the dialog through a transaction
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
}
