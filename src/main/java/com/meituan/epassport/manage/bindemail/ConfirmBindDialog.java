/*
 * Asks whether to bind the address to the current account despite an existing binding, with the
 * message taken from the content argument. Button clicks are subscribed in onShow and routed to
 * the Listener. The subscriptions end in onDestroy.
 */
package com.meituan.epassport.manage.bindemail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.meituan.epassport.base.dialog.ActionDialog;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.manage.StringRes2;

import rx.subscriptions.CompositeSubscription;

public class ConfirmBindDialog extends ActionDialog implements DialogInterface.OnShowListener{
    private Listener listener;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Tied to the negative button, which is labelled to bind the current account; it calls the
     * listener's onCancel, which BindEmailFragment uses to resend with forcebind, and it does not
     * dismiss the dialog.
     */
    private void onConfirmClicked(Void unused) {
        if(listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Tied to the positive button, which is labelled cancel; it calls onConfirm and then
     * dismisses, allowing state loss so a click after onSaveInstanceState does not throw.
     */
    private void onCancelClicked(Void unused) {
        if(listener != null) {
            listener.onConfirm();
        }
        dismissAllowingStateLoss();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBuilder(new Builder()
                .setTitle(I18nUtils.getText("ep_sdk_current_phone_bound_to_another_account",
                        ResourceUtils.getString(StringRes2.currentPhoneBoundToAnotherAccount)))
                .setMessage(getArguments().getString("content"))
                .setPositiveText(I18nUtils.getText("ep_sdk_cancel", ResourceUtils.getString(StringRes2.cancel)))
                .setNegativeText(I18nUtils.getText("ep_sdk_bind_current_account",
                        ResourceUtils.getString(StringRes2.bindCurrentAccount))));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unsubscribe also makes the container refuse later additions, which suits a dialog that
        // is being destroyed.
        subscriptions.unsubscribe();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(getNegativeButton()).onTerminateDetach()
                .subscribe(this::onConfirmClicked));

        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(getPositiveButton()).subscribe(this::onCancelClicked));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering the show listener here means the button subscriptions start only when the
        // dialog is actually shown.
        getDialog().setOnShowListener(this);
    }

    public interface Listener {
        void onConfirm();
        void onCancel();
    }
}
