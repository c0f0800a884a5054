/*
 * Fragment dialog that slides its content up over a fading background and slides it back down
 * before closing. onCreateView inflates the frame, inserts the subclass's createContentView result
 * into the container and starts animateIn. onViewCreated sets the overlay colour and makes a
 * background click run onBackgroundClick then animateDismiss. Cancelling the window, e.g. with the
 * back key, is routed through CancelAwareDialog and SlideDialogDismissListener into animateDismiss
 * as well. The fragment is removed only when the slide-out ends in finishDismiss.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.meituan.passport.CommonIds;
import com.meituan.passport.LayoutIds;
import com.meituan.passport.ViewIds;
import com.meituan.passport.utils.DisplayTypeUtils;

public abstract class SlideDialog extends DialogFragment {
    /**
     * Set while the slide-out runs, so repeated dismiss requests start only one animation;
     * finishDismiss resets it.
     */
    private boolean animating = false;
    /**
     * Assigned in onCreateView; the animation methods dereference these views and must not run
     * before it.
     */
    private View rootView;
    private ViewGroup container;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    public void animateDismiss() {
        // on-before
        onBeforeDismiss();
        if (animating) return;
        animating = true;

        // Slide
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                1);
        // Moves the container down by its own height over 200 ms; fillAfter keeps it there until
        // the fragment is removed.
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        container.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits until the slide-out has finished.
                finishDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Background
        anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        rootView.findViewById(ViewIds.dialogBackground).startAnimation(anim);
    }

    @CallSuper
    protected void onBeforeDismiss() {

    }

    @CallSuper
    protected void finishDismiss() {
        // super goes straight to DialogFragment's removal, bypassing any subclass override of
        // dismissAllowingStateLoss, and tolerates a host that has already saved its state.
        super.dismissAllowingStateLoss();
        animating = false;
    }

    @ColorInt
    protected int getOverlayColor() {
        return Color.parseColor("#66000000");
    }

    protected void onBackgroundClick() {

    }

    /**
     * Reverses the slide-out: the container starts one own height lower and decelerates into place
     * while the background fades in, both over 200 ms.
     */
    protected void animateIn() {
        // Slide
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                1,
                Animation.RELATIVE_TO_SELF,
                0);
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        anim.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        container.startAnimation(anim);

        // Background
        anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        rootView.findViewById(ViewIds.dialogBackground).startAnimation(anim);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A display type of 3 picks the tablet style, and any other value picks the phone style.
        setStyle(STYLE_NORMAL, DisplayTypeUtils.getDisplayType() == 3 ?
                CommonIds.styleSlideDialogTablet : CommonIds.styleSlideDialogPhone);
    }

    @NonNull
    @Override
    public CancelAwareDialog onCreateDialog(Bundle savedInstanceState) {
        // The listener turns a cancel of the window into animateDismiss instead of an immediate
        // close.
        DialogInterface.OnDismissListener listener = SlideDialogDismissListener.create(this);
        return new CancelAwareDialog(getContext(), getTheme(), listener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.layoutSlideDialog, container, false);
        this.container = rootView.findViewById(ViewIds.dialogContainer);
        this.container.addView(createContentView(inflater, this.container));
        // Started before the view is returned, right after container and rootView are set.
        animateIn();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.setBackgroundColor(getOverlayColor());
        view.findViewById(ViewIds.dialogBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackgroundClick();
                animateDismiss();
            }
        });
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

    /**
     * Dialog whose cancel() calls the given listener instead of cancelling, so a back press ends
     * in the animated dismissal; with a null listener it cancels as usual. A direct dismiss() is
     * not intercepted.
     */
    private static class CancelAwareDialog extends Dialog {
        private OnDismissListener dismissListener;

        @Override
        public void cancel() {
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            } else {
                super.cancel();
            }
        }

        CancelAwareDialog(@NonNull Context context, @StyleRes int themeResId, OnDismissListener listener) {
            super(context, themeResId);
            dismissListener = listener;
        }
    }
}
