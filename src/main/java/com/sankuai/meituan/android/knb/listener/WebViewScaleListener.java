package com.sankuai.meituan.android.knb.listener;

import android.webkit.WebView;

/**
 * A WebViewClientListener that also hears of scale changes.
 */
public interface WebViewScaleListener {
    void onScaleChanged(WebView view, String url, boolean reload);
}
