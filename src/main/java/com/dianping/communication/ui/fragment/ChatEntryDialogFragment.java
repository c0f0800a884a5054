/*
 * Shows a dialog with two buttons: cancel only closes it, and confirm closes it and then has a
 * BlacklistPresenter bound to the host activity call addToBlacklist. When the activity is also an
 * IView with a presenter, the shop and user ids are copied from that presenter first. onStart then
 * makes the dialog non-cancelable and sizes and styles its window.
 */
package com.dianping.communication.ui.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ResIdHolderD;
import com.dianping.communication.presenter.BlacklistPresenter;
import com.dianping.communication.view.InputViewCallback;
import com.dianping.parrot.kit.mvp.IPresenter;
import com.dianping.parrot.kit.mvp.IView;

public class ChatEntryDialogFragment extends android.support.v4.app.DialogFragment {
    View rootView;

    @Override
    // android.support.v4.app.DialogFragment
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        rootView = inflater.inflate(ChatViewTypes.blacklistDialogLayout, null);
        rootView.findViewById(ResIdHolderD.blacklistCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        rootView.findViewById(ResIdHolderD.blacklistConfirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // When the host activity is not an InputViewCallback, nothing is sent, but the
                // dialog still closes.
                if (getActivity() instanceof InputViewCallback) {
                    BlacklistPresenter presenter = new BlacklistPresenter((InputViewCallback) getActivity());
                    if (getActivity() instanceof IView) {
                        IPresenter iPresenter = ((IView) getActivity()).getPresenter();
                        // With no host presenter, setShopId and setUserId are skipped before
                        // addToBlacklist runs.
                        if (iPresenter != null) {
                            presenter.setShopId(iPresenter.getShopId());
                            presenter.setUserId(iPresenter.getUserId());
                        }
                    }
                    presenter.addToBlacklist();
                }
            }
        });
        return rootView;
    }

    @Override
    // android.support.v4.app.DialogFragment, android.support.v4.app.Fragment
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Back presses and outside taps no longer close the dialog, so only the two buttons
            // do.
            dialog.setCancelable(false);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Window window = dialog.getWindow();
            if (window != null) {
                // The width is 72% of the screen width, truncated, so 1080 px gives 777. The
                // height of -2 is WRAP_CONTENT. The transparent drawable replaces the window's
                // default background.
                window.setLayout((int) (((double) metrics.widthPixels) * 0.72d), -2);
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }
}
