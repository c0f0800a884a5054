// Stand-in for the web container's WebViewClient callback interface (its package did not come
// with the sources): what a page's WebViewClient tells the page's listeners.
package com.sankuai.meituan.android.knb.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Map;

public interface WebViewClientCallbacks {

    void onReceivedSslError(SslErrorHandler handler, SslError error);

    void onPageStarted(String url, Bitmap favicon);

    boolean shouldInterceptRequest(WebResourceRequest request);

    void onTitleReceived(String title);

    void onScaleChanged(WebView view, String url, boolean reload);

    boolean shouldOverrideUrl(String url);

    void onPageFinished(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);

    void openUri(Uri uri);

    void setPageTitle(String title);

    boolean isUrlAllowed(String url);

    void openPage(String name);

    void openPageByName(String name);

    boolean isSafeScheme(String scheme);

    void loadUrl(String url, Map<String, String> extraHeaders, boolean refreshCookies);

    void handleVisibility(int visibility);
}
