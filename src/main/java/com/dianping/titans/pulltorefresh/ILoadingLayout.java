/*
 * Declares the setters a pull-to-refresh loading header offers: pull, release and refreshing
 * labels, last-updated text, loading drawable and its visibility, typeface and background.
 */
package com.dianping.titans.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    public void setLastUpdatedLabel(CharSequence label);

    public void setLoadingDrawable(Drawable drawable);

    public void setLoadingVisible(boolean isVisible);

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);

    public void setTextTypeface(Typeface tf);

    public void setLoadingLayoutBackground(Drawable drawable);

    public void setBackgroundColor(int color);
}
