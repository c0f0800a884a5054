package com.sankuai.meituan.android.knb.listener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

/**
 * Page navigation events of a KNB web page, for the screen that hosts it.
 */
public interface WebViewClientListener {

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);

    /** Returning true keeps the page from loading the url. */
    boolean shouldOverrideUrlLoading(String url);

    void onReceivedSslError(SslErrorHandler handler, SslError error);
}
