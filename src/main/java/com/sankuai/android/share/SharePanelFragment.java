/*
 * Shows a bottom share panel as a dialog fragment, with a five-column grid of share targets from a
 * caller's adapter, an optional preview bitmap, a dimming mask and a cancel button. setAdapter and
 * setPreview may come before or after the view exists: values are stored and then applied either
 * at once or in onViewCreated. dismiss, dismissAllowingStateLoss, hideCanceled and a dialog cancel
 * all set the canceled flag and run animateOut. Its 200 ms slide ends in dismissAfterAnimation,
 * after which onDismiss reports the flag to the DismissCallback. After layout, a posted runnable
 * asks SdkExecutable to check the share-sdk module against the host Activity.
 */
package com.sankuai.android.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.android.sdkmanager.SdkExecutable;
import com.sankuai.android.share.util.ShareUtil;

import java.lang.ref.WeakReference;

/**
 * 分享弹框
 */
public class SharePanelFragment extends DialogFragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Set just before animateOut by whichever path started the close, then passed to
     * DismissCallback in onDismiss: true for the mask, the cancel button, a dialog cancel and
     * dismissAllowingStateLoss, and false for dismiss and hideCanceled.
     */
    private boolean canceled;
    private DismissCallback dismissListener;
    private View rootView;


    private ImageView imageView;
    /**
     * Kept so that a preview set before onViewCreated can be applied once the views exist.
     */
    private Bitmap previewBitmap;
    private View previewContainer;
    /**
     * Chooses the preview layout in updatePreview: true stretches the image across the panel at a
     * fixed height, false centers it in the leftover weighted height with margins.
     */
    private boolean fullWidth = false;

    /*设置预览图片 fullWidth 是否横向充满*/
    private void updatePreview(Bitmap bitmap) {
        // A null bitmap hides the image and restores the shaded panel background.
        if (bitmap == null) {
            imageView.setVisibility(View.GONE);
            previewContainer.setBackground(getResources().getDrawable(ShareDrawables.penalShadeResId));
            return;
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

            // Weight 0 with a fixed 120 dip height and no margins makes the image span the full
            // width, and FIT_XY stretches it to fill that box.
            if (fullWidth) {
                ((LinearLayout.LayoutParams) imageView.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ShareUtil.dip2px(getContext(), (float) 120);
                layoutParams.weight = 0.0f;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                previewContainer.setBackground(new ColorDrawable(getResources().getColor(ShareColors.shareResId)));
            } else {
                // Height 0 with weight 1 lets the LinearLayout give the image the remaining
                // vertical space, and FIT_CENTER keeps its aspect ratio inside the 8 and 10 dip
                // margins.
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = 0;
                layoutParams.weight = 1.0F;
                layoutParams.topMargin = ShareUtil.dip2px(getContext(), 8.0F);
                layoutParams.bottomMargin = ShareUtil.dip2px(getContext(), 10.0F);
                layoutParams.leftMargin = ShareUtil.dip2px(getContext(), 8.0F);
                layoutParams.rightMargin = ShareUtil.dip2px(getContext(), 8.0F);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                previewContainer.setBackground(getResources().getDrawable(ShareDrawables.penalShadeResId));
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setPreview(Bitmap imageBitmap, boolean fullWidth) {
        this.previewBitmap = imageBitmap;
        this.fullWidth = fullWidth;
        // Before onViewCreated both views are null, so the bitmap is only stored here and applied
        // later.
        if (imageView != null && previewContainer != null) {
            updatePreview(previewBitmap);
        }
    }

    /*设置消失监听*/
    public void setDismissListener(DismissCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * A Dialog whose cancel, triggered for example by the back key, is routed to the given
     * listener instead of closing at once, so the fragment can animate out first; with no listener
     * it cancels normally.
     */
    private static class SharePanelDialog extends Dialog {
        private DialogInterface.OnDismissListener dismissListener;

        SharePanelDialog(@NonNull Context context, @StyleRes int theme, DialogInterface.OnDismissListener dismissListener) {
            super(context, theme);
            this.dismissListener = dismissListener;
        }

        @Override
        public void cancel() {
            if (this.dismissListener != null) {
                this.dismissListener.onDismiss(this);
            } else {
                super.cancel();
            }
        }
    }

    @Override
    @NonNull
    public SharePanelDialog onCreateDialog(Bundle savedInstanceState) {
        // A cancel marks the close as canceled and starts the exit animation; the real dismissal
        // happens when that animation ends.
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                canceled = true;
                animateOut();
            }
        };

        SharePanelDialog dialog = new SharePanelDialog(getContext(), getTheme(), dismissListener);
        return dialog;
    }

    /**
     * The adapter is stored for onViewCreated if the RecyclerView is not built yet; otherwise it
     * is attached at once.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Slides the content up from one own height below into place while fading the mask in, both
     * over 200 ms, and fillAfter keeps the end state. It needs rootView, so it works only from
     * onCreateView onward.
     */
    public void animateIn() {
        Animation popup_show = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        popup_show.setDuration(200);
        popup_show.setFillAfter(true);
        popup_show.setFillEnabled(true);
        popup_show.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        rootView.findViewById(ShareIds.panelContent).startAnimation(popup_show);

        AlphaAnimation alphaPopup = new AlphaAnimation(0, 1);
        alphaPopup.setDuration(200);
        alphaPopup.setFillAfter(true);
        alphaPopup.setFillEnabled(true);
        rootView.findViewById(ShareIds.panelMask).startAnimation(alphaPopup);
    }

    /**
     * Reverses animateIn. Only the content slide carries a listener, so dismissal waits for it,
     * while the mask fade of equal length runs alongside.
     */
    public void animateOut() {
        Animation popup_show = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        popup_show.setDuration(200);
        popup_show.setFillAfter(true);
        popup_show.setFillEnabled(true);
        rootView.findViewById(ShareIds.panelContent).startAnimation(popup_show);
        popup_show.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissAfterAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AlphaAnimation alphaPopup = new AlphaAnimation(1, 0);
        alphaPopup.setDuration(200);
        alphaPopup.setFillAfter(true);
        alphaPopup.setFillEnabled(true);
        rootView.findViewById(ShareIds.panelMask).startAnimation(alphaPopup);
    }

    /**
     * Calls the DialogFragment version directly, which really removes the fragment. Calling this
     * class's own dismissAllowingStateLoss here would start animateOut again and never finish.
     */
    public void dismissAfterAnimation() {
        super.dismissAllowingStateLoss();
    }

    /**
     * Unlike the base class, this closes with the exit animation and reports canceled as false.
     */
    @Override
    public void dismiss() {
        canceled = false;
        animateOut();
    }

    @Override
    public void dismissAllowingStateLoss() {
        canceled = true;
        animateOut();
    }

    /**
     * Behaves the same as dismiss: an animated close reported as not canceled.
     */
    public void hideCanceled() {
        canceled = false;
        animateOut();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before onCreateDialog builds the dialog, which takes the theme from
        // getTheme.
        setStyle(STYLE_NORMAL, ShareStyles.sharePanelDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set before animateIn, which looks up the content and mask views inside
        // it.
        rootView = inflater.inflate(ShareLayouts.sharePanel, container, false);
        animateIn();
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The close reason is reported before the base class finishes the dismissal.
        if (dismissListener != null) {
            dismissListener.onDismissed(dialog, canceled);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(ShareIds.shareRecyclerView);
        // Lays the share targets out five per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        imageView = (ImageView) view.findViewById(ShareIds.previewImage);
        // Giving the image a click listener makes it clickable, so taps on the preview are
        // consumed instead of reaching views beneath it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        previewContainer = view.findViewById(ShareIds.previewContainer);
        // Applies a preview that setPreview stored before the views existed.
        if (previewBitmap != null) {
            updatePreview(previewBitmap);
        }

        // Tapping the mask or the cancel button closes the panel as canceled.
        view.findViewById(ShareIds.panelMask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        view.findViewById(ShareIds.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // Posted so that the check runs after the view is attached, when the host Activity is
        // available.
        view.post(new SdkCheckRunnable(this));
    }

    /**
     * Holds the fragment weakly so that a pending post does not keep a closed panel alive; run
     * returns early when the fragment is collected, detached or has no Activity.
     */
    private static class SdkCheckRunnable implements Runnable {

        private final WeakReference<DialogFragment> activityRef;

        private SdkCheckRunnable(DialogFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final DialogFragment activity = activityRef.get();
            if (activity == null || activity.isDetached() || activity.getActivity() == null) {
                return;
            }

            // An empty callback: the result of the check is not acted on here.
            SdkExecutable.Callback observer = new SdkExecutable.Callback() {
            };

            SdkExecutable.get("share-sdk").check(activity.getActivity(), "4.0.0.7", observer);
        }
    }

    /**
     * canceled is true when the panel closed through the mask, the cancel button, a dialog cancel
     * or dismissAllowingStateLoss.
     */
    public interface DismissCallback {
        void onDismissed(DialogInterface dialog, boolean canceled);
    }
}
