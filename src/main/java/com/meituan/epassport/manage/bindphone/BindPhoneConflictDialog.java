/*
 * Shows a confirmation dialog for a phone that is already bound to another account. The message
 * comes from the "content" argument. onCreate sets the title, message and button labels.
 * onViewCreated registers this fragment as the dialog's show listener, so onShow attaches click
 * streams to the buttons only once they exist. Clicks go to the ConflictDialogListener set by the
 * caller. Both click subscriptions are held in one CompositeSubscription that onDestroy
 * unsubscribes.
 */
package com.meituan.epassport.manage.bindphone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.meituan.epassport.base.dialog.ActionDialog;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.manage.StringRes2;

public class BindPhoneConflictDialog extends ActionDialog implements DialogInterface.OnShowListener {
    /**
     * After the unsubscribe in onDestroy, a CompositeSubscription unsubscribes anything added to
     * it at once, so it cannot be reused after destruction.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private ConflictDialogListener listener;

    private void handleConfirmClick(Void aVoid) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    /**
     * The listener is optional. Cancel always dismisses, and allowing state loss keeps the dismiss
     * from throwing if the host's state is already saved.
     */
    private void handleCancelClick(Void aVoid) {
        if (listener != null) {
            listener.onCancel();
        }
        dismissAllowingStateLoss();
    }

    public void setListener(ConflictDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must already hold "content", as BindPhoneFragment.showForceBindDialog
        // provides. The positive slot carries the cancel label and the negative slot the bind
        // label, and onShow wires the clicks to match.
        setBuilder(new ActionDialog.Builder().setTitle(I18nUtils.getText("ep_sdk_current_phone_bound_to_another_account", ResourceUtils.getString(StringRes2.currentPhoneBoundToAnotherAccount)))
                .setMessage(getArguments().getString("content"))
                .setPositiveText(I18nUtils.getText("ep_sdk_cancel", ResourceUtils.getString(StringRes2.cancel)))
                .setNegativeText(I18nUtils.getText("ep_sdk_bind_current_account", ResourceUtils.getString(StringRes2.bindCurrentAccount)))
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The negative button, labelled to bind the current account, leads to onConfirm.
        // onTerminateDetach drops the upstream references once the stream ends.
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(
                getNegativeButton())
                  .onTerminateDetach()
                  .subscribe(v -> this.handleConfirmClick(v)));

        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(
                getPositiveButton())
                  .subscribe(v -> this.handleCancelClick(v)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Buttons are read in onShow rather than here, because the show listener only fires once
        // the dialog has built and shown them.
        getDialog().setOnShowListener(this);
    }

    public interface ConflictDialogListener {
        void onConfirm();

        void onCancel();
    }

}
