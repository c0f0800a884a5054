/*
 * Lets the old debugger answer a WebView resource request, given the request and an app id.
 */
package com.sankuai.titans.debug.adapter.old;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * Desc:老调试器处理web资源请求
 */
public interface LegacyWebResourceHandler {

    WebResourceResponse interceptUrl(WebResourceRequest request,String appId);
}
