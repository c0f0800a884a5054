package com.dianping.communication.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A short notice (the "text" argument) that closes itself after two seconds.
 */
public class ToastDialogFragment extends DialogFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String text = getArguments() == null ? "" : getArguments().getString("text", "");
        return new AlertDialog.Builder(getActivity()).setMessage(text).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        handler.postDelayed(dismiss, 2000);
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(dismiss);
        super.onStop();
    }
}
