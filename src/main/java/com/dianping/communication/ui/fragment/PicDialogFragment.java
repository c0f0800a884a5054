/*
 * Shows an image dialog. onCreateView reads "picUrl" and "schemaUrl" from the arguments and loads
 * the image into a RadiusImageView with Picasso. It wires a jump button that closes the dialog and
 * opens the schema URL through MoonUtils.TitansIntentUtils, and a close button that only closes
 * it. onStart makes the dialog non-cancelable and sizes its window against the screen.
 */
package com.dianping.communication.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ResIdHolderD;
import com.dianping.communication.view.RadiusImageView;
import com.dianping.parrot.kit.utils.MoonUtils;
import com.squareup.picasso.Picasso;

public class PicDialogFragment extends android.support.v4.app.DialogFragment {
    View rootView;
    String schemaUrl;
    RadiusImageView picView;
    String picUrl;

    @Override // android.support.v4.app.DialogFragment
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(ChatViewTypes.picDialogLayout, (ViewGroup) null);
        Bundle arguments = getArguments();
        // Without arguments both URLs stay null, and the jump button then only closes the dialog.
        if (arguments != null) {
            this.picUrl = arguments.getString("picUrl");
            this.schemaUrl = arguments.getString("schemaUrl");
        }
        this.picView = (RadiusImageView) this.rootView.findViewById(ResIdHolderD.picImage);
        Picasso.with(getActivity()).load(this.picUrl).into(this.picView);
        this.rootView.findViewById(ResIdHolderD.picJumpButton).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                PicDialogFragment.this.dismiss();
                // The target opens only when the URL is non-empty and the fragment still has an
                // activity to start it from.
                if (!TextUtils.isEmpty(PicDialogFragment.this.schemaUrl) && PicDialogFragment.this.getActivity() != null) {
                    MoonUtils.TitansIntentUtils.startActivity(PicDialogFragment.this.getActivity(), PicDialogFragment.this.schemaUrl);
                }
            }
        });
        this.rootView.findViewById(ResIdHolderD.picCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                PicDialogFragment.this.dismiss();
            }
        });
        return this.rootView;
    }

    @Override // android.support.v4.app.DialogFragment, android.support.v4.app.Fragment
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Back presses and outside taps are ignored, so the two buttons are the only way to
            // close the dialog.
            dialog.setCancelable(false);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            Window window = dialog.getWindow();
            if (window != null) {
                // The window is 85% of the screen width by 70% of its height, truncated, so a 1080
                // by 1920 screen gives 918 by 1344.
                window.setLayout((int) (displayMetrics.widthPixels * 0.85d), (int) (displayMetrics.heightPixels * 0.7d));
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
