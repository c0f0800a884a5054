/*
 * Wraps a single ProgressBar in a FrameLayout. The setters only record color, progress,
 * indeterminate and animating state. apply() pushes that state onto the bar, creating a
 * small-style bar first if setStyle was never called, so changes show only after apply runs.
 * setStyle replaces the bar with a new one, which drops any state applied to the old bar until
 * apply is called again.
 */
package com.dianping.picasso.view.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class IndicatorView extends FrameLayout {
  /**
   * Fractional progress is scaled to this maximum, e.g. 0.25 becomes 250.
   */
  private static final int MAX_PROGRESS = 1000;

  private Integer mColor;
  private ProgressBar mProgressBar;
  private boolean mIndeterminate = true;
  private boolean mAnimating = true;
  private double mProgress;

  public IndicatorView(Context context) {
    super(context);
  }

  public IndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * 1 selects the large style; 0 and every other value fall back to the small style.
   */
  static int getStyle(int value) {
    if (value == 0) {
      return android.R.attr.progressBarStyleSmall;
    } else if (value == 1) {
      return android.R.attr.progressBarStyleLarge;
    } else {
      return android.R.attr.progressBarStyleSmall;
    }
  }

  public void apply() {
    if (mProgressBar == null) {
      setStyle(0);
    }
    mProgressBar.setIndeterminate(mIndeterminate);
    // The int cast truncates, so 0.4567 gives 456 of 1000.
    mProgressBar.setProgress((int)(mProgress * MAX_PROGRESS));
    // GONE rather than INVISIBLE, so a stopped indicator takes no layout space.
    mProgressBar.setVisibility(mAnimating ? View.VISIBLE : View.GONE);

    // The tint goes only on the drawable for the current mode, so switching modes needs another
    // apply.
    Drawable drawable = mProgressBar.isIndeterminate() ?
        mProgressBar.getIndeterminateDrawable() :
        mProgressBar.getProgressDrawable();
    if (drawable == null) {
      return;
    }

    if (mColor != null) {
      drawable.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
    } else {
      drawable.clearColorFilter();
    }
  }

  public void setAnimating(boolean animating) {
    mAnimating = animating;
  }

  public void setColor(@Nullable Integer color) {
    this.mColor = color;
  }

  public void setIndeterminate(boolean indeterminate) {
    this.mIndeterminate = indeterminate;
  }

  public void setProgress(double progress) {
    this.mProgress = progress;
  }

  public void setStyle(int value) {
    int styleRes = getStyle(value);
    mProgressBar = new ProgressBar(getContext(), null, styleRes);
    mProgressBar.setMax(MAX_PROGRESS);
    // Clearing children first keeps exactly one bar inside the layout after repeated style
    // changes.
    removeAllViews();
    FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.CENTER;
    addView(mProgressBar, params);
  }
}
