/*
 * Drives the one loading ImageView of a pull-to-refresh header through a two-state cycle. While
 * the user pulls, onPullY sizes the image in proportion to the pull. Once the pull reaches the
 * image's measured natural height, it swaps in the pull-end drawable and animates it. Pulling back
 * to that height or below restores the default resource. refreshing shows the animated loading
 * drawable, and reset returns to the pulling state with the default image. These calls share the
 * state field, the remembered default resource id and the measured height.
 */
package com.dianping.titans.pulltorefresh;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class PullToRefreshHelper {
    /**
     * Values of state: pulling while the image is shorter than its natural height, pull-has-end
     * once the pull has reached it.
     */
    static final int PULL_IMAGE_STATE_PULLING = 1;
    static final int PULL_IMAGE_STATE_PULL_HAS_END = 2;

    private final ImageView mLoadingImage;
    private Drawable mPullEndDrawable;
    private Drawable mLoadingDrawable;
    /**
     * Natural image height, measured once in the constructor; onPullY uses it as the full-pull
     * threshold.
     */
    private int pullImageHeight;
    /**
     * Resource id restored by reset and when a pull falls back to the threshold or below.
     */
    private int defaultResId;
    private int state;

    PullToRefreshHelper(ImageView loadingImage, Drawable loadingDrawables, Drawable pullEndDrawable, int defaultResId) {
        mLoadingImage = loadingImage;
        setImageDrawables(loadingDrawables, pullEndDrawable, defaultResId);
        // Measuring runs after setImageDrawables has set the default resource, so pullImageHeight
        // is that drawable's height.
        ViewGroup.LayoutParams lp = mLoadingImage.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);

        // Height is UNSPECIFIED so the measured height is the image's own natural height rather
        // than a parent limit.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.UNSPECIFIED);
        mLoadingImage.measure(widthSpec, heightSpec);
        pullImageHeight = mLoadingImage.getMeasuredHeight();
    }

    void setPullEndDrawable(Drawable pullEndDrawable) {
        mPullEndDrawable = pullEndDrawable;
    }

    void setLoadingDrawable(Drawable loadingDrawables) {
        mLoadingDrawable = loadingDrawables;
    }

    void setImageResource(int resId) {
        defaultResId = resId;
        mLoadingImage.setImageResource(resId);
    }

    /**
     * Always stops first, so passing true restarts the animation from its first frame; drawables
     * that are not AnimationDrawable are left alone.
     */
    void operateLoadingAnimation(boolean animPlay) {
        Drawable img = mLoadingImage.getDrawable();
        if (img != null && img instanceof AnimationDrawable) {
            AnimationDrawable pullAnim = (AnimationDrawable) img;
            pullAnim.stop();
            if (animPlay) {
                pullAnim.start();
            }
        }
    }

    void reset() {
        state = PULL_IMAGE_STATE_PULLING;
        operateLoadingAnimation(false);
        setImageResource(defaultResId);
    }

    /**
     * scale is the pull as a fraction of the image height. With a 60px image, scale 0.5 gives 30
     * and shrinks the image to 30px; scale 1.2 gives 72 and switches to the animated pull-end
     * drawable. A later scale of 0.9 (54px) in that state goes back to pulling.
     */
    void onPullY(float scale) {
        float height = scale * pullImageHeight;
        switch (state) {
            case PULL_IMAGE_STATE_PULLING: {
                if (height < pullImageHeight) {
                    setImageHeight((int) height);
                } else {
                    // New wrap-content params replace the shrunken height so the pull-end drawable
                    // shows at its own size.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mLoadingImage.setLayoutParams(params);
                    mLoadingImage.setImageDrawable(mPullEndDrawable);
                    operateLoadingAnimation(true);
                    state = PULL_IMAGE_STATE_PULL_HAS_END;
                }
                break;
            }
            case PULL_IMAGE_STATE_PULL_HAS_END: {
                // Only a pull at or below the threshold leaves the end state; larger values keep
                // the pull-end image animating.
                if (height <= pullImageHeight) {
                    mLoadingImage.setImageResource(defaultResId);
                    setImageHeight((int) height);
                    state = PULL_IMAGE_STATE_PULLING;
                }
                break;
            }
        }
    }

    /**
     * Changes the existing layout params in place and reapplies them so the view lays out again.
     */
    void setImageHeight(int height) {
        ViewGroup.LayoutParams params = mLoadingImage.getLayoutParams();
        params.height = height;
        mLoadingImage.setLayoutParams(params);
    }

    /**
     * Leaves state unchanged; a later reset is what returns the helper to the pulling state.
     */
    void refreshing() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLoadingImage.setLayoutParams(params);
        mLoadingImage.setImageDrawable(mLoadingDrawable);
        operateLoadingAnimation(true);
    }

    /**
     * Resets last, so the view ends in the pulling state showing the default resource with any
     * animation stopped.
     */
    void setImageDrawables(Drawable loadingDrawables, Drawable pullEndDrawable, int defaultResId) {
        setLoadingDrawable(loadingDrawables);
        setPullEndDrawable(pullEndDrawable);
        setImageResource(defaultResId);
        reset();
    }

    void setLoadingImageVisibility(int visibility) {
        mLoadingImage.setVisibility(visibility);
    }
}
