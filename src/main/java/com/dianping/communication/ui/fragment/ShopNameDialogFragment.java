/*
 * Shows a dialog holding a shop name taken from the "shopName" argument, and its close and confirm
 * buttons both just dismiss it. onStart only clears the window background, so the dialog keeps its
 * default size and cancelable setting.
 */
package com.dianping.communication.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ResIdHolderD;

public class ShopNameDialogFragment extends android.support.v4.app.DialogFragment {
    View rootView;
    String shopName;
    TextView shopNameView;

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onConfirmClicked(View view) {
        dismiss();
    }

    @Override // android.support.v4.app.DialogFragment
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(ChatViewTypes.shopNameDialogLayout, (ViewGroup) null);
        Bundle arguments = getArguments();
        // The stored value must be a String because it is cast. A missing key leaves shopName
        // null, and the text view then shows nothing.
        if (arguments != null && arguments.get("shopName") != null) {
            this.shopName = (String) arguments.get("shopName");
        }
        this.shopNameView = (TextView) this.rootView.findViewById(ResIdHolderD.shopNameText);
        this.shopNameView.setText(this.shopName);
        this.rootView.findViewById(ResIdHolderD.shopNameCloseButton).setOnClickListener(view -> onCloseClicked(view));
        this.rootView.findViewById(ResIdHolderD.shopNameConfirmButton).setOnClickListener(view -> onConfirmClicked(view));
        return this.rootView;
    }

    @Override // android.support.v4.app.DialogFragment, android.support.v4.app.Fragment
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent drawable replaces the window's default background.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
