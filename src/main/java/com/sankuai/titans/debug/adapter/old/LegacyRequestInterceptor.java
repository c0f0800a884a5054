/*
 * Lets the old debugger return a WebView response for an intercepted request.
 */
package com.sankuai.titans.debug.adapter.old;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * Desc:老调试器处理请求
 */
public interface LegacyRequestInterceptor {

    WebResourceResponse interceptRequest(WebResourceRequest request);

}
