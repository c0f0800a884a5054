/*
 * Header or footer view for pull-to-refresh. It inflates a layout with an inner frame, a text
 * label and an image, and pins the inner frame to the top or bottom depending on the pull mode.
 * The six-argument constructor chooses text or image display and creates a PullDrawableHelper for
 * the image. onPull, onPullReleased and onRefreshing drive that helper. With the two-argument
 * constructor the helper stays null, so those calls do nothing. Background setters act on the
 * inner frame, size setters act on this view's own layout params, and several PullLoadable
 * callbacks are left empty.
 */
package com.dianping.titans.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sankuai.meituan.android.knb.R;

public class LoadingLayout extends FrameLayout implements PullLoadable {
    protected final PullToRefreshBase.Mode mode;
    private final TextView labelView;
    private final ImageView imageView;
    private PullDrawableHelper drawableHelper;
    private RelativeLayout innerLayout;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        this.mode = mode;
        // Inflation must come first, because the findViewById calls below look up views inside the
        // inflated layout.
        LayoutInflater.from(context).inflate(this.getDefaultVerticalLayout(), this);
        innerLayout = findViewById(R.id.fl_inner);
        labelView = findViewById(R.id.tv_text);
        imageView = findViewById(R.id.pull_to_refresh_image);
        // The cast relies on the inner frame's parent being this FrameLayout, so its params are
        // FrameLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) innerLayout.getLayoutParams();
        switch (mode) {
            case PULL_FROM_END:
                // 48 is Gravity.TOP, so a pull from the end keeps the inner frame at the top of
                // this view. Every other mode falls through to 80, which is Gravity.BOTTOM.
                lp.gravity = 48;
                break;
            case PULL_FROM_START:
            default:
                lp.gravity = 80;
        }
    }

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, ShowType showType, Drawable pullDrawable,
                         Drawable loadingDrawable, int maxAngle) {
        this(context, mode);
        switch (showType) {
            case TEXT:
                labelView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                break;
            case IMAGE:
                labelView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                break;
        }
        // The helper is created only here, so layouts built with the two-argument constructor
        // ignore the drawable setters and pull callbacks below.
        drawableHelper = new PullDrawableHelper(imageView, pullDrawable, loadingDrawable, maxAngle);
    }

    @Override
    public void setBackground(Drawable background) {
        if (innerLayout != null) {
            innerLayout.setBackgroundDrawable(background);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (innerLayout != null) {
            innerLayout.setBackgroundColor(color);
        }
    }

    public void setPullTextColor(int color) {
        labelView.setTextColor(color);
    }

    protected int getDefaultVerticalLayout() {
        return R.layout.titans_pull_to_refresh_header;
    }

    /**
     * This view must already have layout params, from a parent or set directly; otherwise
     * getLayoutParams returns null.
     */
    public final void setHeight(int height) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    public final void setWidth(int width) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.width = width;
        requestLayout();
    }

    /**
     * Returns the inner frame's laid-out height, which is 0 before the first layout pass.
     */
    public final int getContentSize() {
        return innerLayout.getHeight();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {

    }

    public void setLoadingDrawable(Drawable drawable) {
        if (drawableHelper != null) {
            drawableHelper.setLoadingDrawable(drawable);
        }
    }

    public void setLoadingLayoutBackground(Drawable drawable) {

    }

    public void setPullLabel(CharSequence label) {
        labelView.setText(label);
    }

    public void setRefreshingLabel(CharSequence label) {

    }

    public void setReleaseLabel(CharSequence label) {

    }

    public void setTextTypeface(Typeface tf) {

    }

    public void setLoadingVisible(boolean visible) {

    }

    public void onReset() {

    }

    public void onRefreshing() {
        if (drawableHelper != null) {
            drawableHelper.startLoading();
        }
    }

    public void onRefreshComplete() {

    }

    public void onPullReleased() {
        if (drawableHelper != null) {
            drawableHelper.onRelease();
        }
    }

    /**
     * Forwards the pull fraction to the helper. It has no effect when the layout was built without
     * drawables.
     */
    public void onPull(float scaleOfLayout) {
        if (drawableHelper != null) {
            drawableHelper.onPull(scaleOfLayout);
        }
    }

    public void setPullEndDrawable(Drawable drawable) {
        if (drawableHelper != null) {
            drawableHelper.setPullEndDrawable(drawable);
        }
    }

    /**
     * Read only by the six-argument constructor to pick the label or the image. getTypeValue
     * exposes a numeric code for each choice.
     */
    public enum ShowType {
        IMAGE(0),
        TEXT(1);

        private int type;

        ShowType(int type) {
            this.type = type;
        }

        public int getTypeValue() {
            return this.type;
        }
    }
}
