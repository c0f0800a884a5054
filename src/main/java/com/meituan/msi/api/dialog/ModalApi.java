/*
 * Serves showModal on the UI thread by filling a ModalDialog with the request's title, content and
 * button settings and showing it. It rejects the call when the context reports a pause or has no
 * activity. Each button click builds a ModalResponse, copying the typed text when the request is
 * editable, and reports success through that call's context. The cancel button is wired only when
 * showCancel is set. The dialog and its activity live in fields shared across calls, and onDestroy
 * dismisses the dialog unless that activity is already destroyed; the other lifecycle callbacks do
 * nothing.
 */
package com.meituan.msi.api.dialog;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.view.View;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiCallContext;
import com.meituan.msi.lifecycle.BaseLifecycleApi;
import com.meituan.msi.lifecycle.ForegroundListener;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.view.ModalDialog;

/**
 * Keeps one dialog and reuses it across showModal calls from the same activity; a call from
 * another activity, or one without a cancel button, builds a new one.
 */
public class ModalApi extends BaseLifecycleApi implements IMsiApi, LifecycleListener, ForegroundListener {
    private ModalDialog dialog;

    private Activity activity;

    private int requestId = -1;

    @Override
    public BaseLifecycleApi asBaseApi() {
        return this;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDestroy() {
        if (dialog != null && !activity.isDestroyed()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @MsiApiMethod(name = "showModal", onUiThread = true, request = ModalParam.class, response = ModalResponse.class)
    public void showModal(final ModalParam modalParam, final ApiCallContext apiCallContext) {
        // Fails the call with an error and shows nothing when there is no activity to host the
        // dialog.
        if (Lifecycle.Event.ON_PAUSE.equals(apiCallContext.getLifecycleState()) || apiCallContext.getActivity() == null) {
            apiCallContext.onError("fail to show dialog in background");
            return;
        }
        final String title = modalParam.title;
        final String content = modalParam.content;
        final boolean showCancel = modalParam.showCancel;
        final String cancelText = modalParam.cancelText;
        final String cancelColor = modalParam.cancelColor;
        final String confirmText = modalParam.confirmText;
        final String confirmColor = modalParam.confirmColor;
        Activity hostActivity = apiCallContext.getActivity();
        // A fresh dialog is also built when showCancel is false, because the cancel button is only
        // set below when it is shown, so a cancel button from an earlier call is not carried over.
        if (dialog == null || activity != hostActivity || !showCancel) {
            dialog = new ModalDialog(hostActivity, modalParam);
            activity = hostActivity;
            // Back press and outside taps cannot close the dialog, so the call completes only
            // through a button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setTitle(title);
        dialog.setContent(content);
        if (showCancel) {
            // The cancel settings go to the positive button and the confirm settings to the
            // negative one; the response flags follow the request, not the button names.
            dialog.setPositiveTextColor(cancelColor);
            dialog.setPositiveButton(cancelText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModalResponse response = new ModalResponse();
                    // The listener reads the dialog field at click time, so it takes the text from
                    // whichever dialog is current then.
                    if (modalParam.editable && dialog.editText != null && dialog.editText.getText() != null) {
                        response.content = dialog.editText.getText().toString();
                    }
                    response.cancel = true;
                    apiCallContext.onSuccess(response);
                }
            });
        }
        dialog.setNegativeTextColor(confirmColor);
        dialog.setNegativeButton(confirmText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModalResponse response = new ModalResponse();
                if (modalParam.editable && dialog.editText != null && dialog.editText.getText() != null) {
                    response.content = dialog.editText.getText().toString();
                }
                response.confirm = true;
                apiCallContext.onSuccess(response);
            }
        });
        dialog.show();
    }
}
