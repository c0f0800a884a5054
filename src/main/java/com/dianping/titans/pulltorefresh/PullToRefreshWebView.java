/*
 * Plugs a WebView into the pull-to-refresh base. createRefreshableView builds and stores the
 * WebView. The two ready checks compare its scroll position with its content bounds, and
 * createLoadingLayout supplies plain LoadingLayout instances without drawables.
 */
package com.dianping.titans.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase {
    protected WebView webView;

    @Override
    protected View createRefreshableView(Context context, AttributeSet attributeSet) {
        return createWebView(context, attributeSet);
    }

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    /**
     * webView is assigned only here, so the ready checks and getWebView depend on this having run
     * first.
     */
    protected WebView createWebView(Context context, AttributeSet attrs) {
        webView = new InnerWebView(this, context, attrs);
        return webView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Content height is multiplied by the zoom scale to get view pixels. For example, 1000 ×
        // 2.0 gives 2000, so with an 800 px tall view a scrollY of 1200 or more counts as the
        // bottom.
        float exactContentHeight = (float) Math.floor((double) (webView.getContentHeight() * webView.getScale()));
        return (float) webView.getScrollY() >= exactContentHeight - (float) webView.getHeight();
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Only an exact top position allows a pull from the start.
        return webView.getScrollY() == 0;
    }

    public WebView getWebView() {
        return this.webView;
    }

    public LoadingLayout getPullLayout() {
        return getHeaderLayout();
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        return new LoadingLayout(context, mode);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // The header is recolored as well as the container.
        getHeaderLayout().setBackgroundColor(color);
    }
}
