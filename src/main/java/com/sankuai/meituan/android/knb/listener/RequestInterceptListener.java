package com.sankuai.meituan.android.knb.listener;

import android.webkit.WebResourceRequest;

/**
 * A WebViewClientListener that also decides which resource requests are intercepted.
 */
public interface RequestInterceptListener {
    boolean shouldInterceptRequest(WebResourceRequest request);
}
