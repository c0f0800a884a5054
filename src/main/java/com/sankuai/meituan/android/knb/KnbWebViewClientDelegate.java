/*
 * Adapts WebViewClient-style callbacks to a KnbWebDelegate page. Navigation events go to the
 * page's WebViewClientListener when one is set, titles go to its TitleListener, and the remaining
 * calls forward to page methods or KnbWebUtils checks. When the page is a KnbWebPageFragment, page
 * start shows its progress, and finish, error and SSL error end it. Request interception and scale
 * changes are delivered only when the listener also implements RequestInterceptListener or
 * WebViewScaleListener.
 */
package com.sankuai.meituan.android.knb;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.sankuai.meituan.android.knb.client.WebViewClientCallbacks;
import com.sankuai.meituan.android.knb.listener.RequestInterceptListener;
import com.sankuai.meituan.android.knb.listener.TitleListener;
import com.sankuai.meituan.android.knb.listener.WebViewClientListener;
import com.sankuai.meituan.android.knb.listener.WebViewScaleListener;

import java.util.Map;

public final class KnbWebViewClientDelegate implements WebViewClientCallbacks {
    private final KnbWebDelegate page;

    public KnbWebViewClientDelegate(KnbWebDelegate page) {
        this.page = page;
    }

    /**
     * Progress calls are no-ops for pages that are not KnbWebPageFragment.
     */
    private void notifyProgressStart() {
        if (page instanceof KnbWebPageFragment) {
            ((KnbWebPageFragment)page).startProgress();
        }
    }

    private void notifyProgressEnd() {
        if (page instanceof KnbWebPageFragment) {
            ((KnbWebPageFragment)page).endProgress();
        }
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
        // Progress ends before the listener check, so it stops even without a listener; with no
        // listener the SSL handler is neither proceeded nor cancelled here.
        notifyProgressEnd();
        // The listener is read from the page on every call, so a listener set later is picked up.
        WebViewClientListener navigationListener = page.navigationListener;
        if (navigationListener != null) {
            navigationListener.onReceivedSslError(handler, error);
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        notifyProgressStart();
        WebViewClientListener navigationListener = page.navigationListener;
        if (navigationListener != null) {
            navigationListener.onPageStarted(url, favicon);
        }
    }

    @Override
    public boolean shouldInterceptRequest(WebResourceRequest request) {
        WebViewClientListener navigationListener = page.navigationListener;
        // Interception needs a listener that also implements RequestInterceptListener; false lets
        // the request proceed normally.
        if (navigationListener != null && navigationListener instanceof RequestInterceptListener) {
            return ((RequestInterceptListener) navigationListener).shouldInterceptRequest(request);
        }
        return false;
    }

    @Override
    public void onTitleReceived(String title) {
        // Titles from both onTitleReceived and setPageTitle reach the page's TitleListener through
        // this path.
        TitleListener scrollListener = page.scrollListener;
        if (scrollListener != null) {
            scrollListener.onReceivedTitle(title);
        }
    }

    @Override
    public void onScaleChanged(WebView view, String url, boolean reload) {
        WebViewClientListener navigationListener = page.navigationListener;
        if (navigationListener != null && navigationListener instanceof WebViewScaleListener) {
            ((WebViewScaleListener) navigationListener).onScaleChanged(view, url, reload);
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        WebViewClientListener navigationListener = page.navigationListener;
        if (navigationListener != null) {
            // The listener's answer decides whether loading is overridden; with no listener, false
            // leaves the URL to load normally.
            return navigationListener.shouldOverrideUrlLoading(url);
        }
        return false;
    }

    @Override
    public void onPageFinished(String url) {
        notifyProgressEnd();
        WebViewClientListener navigationListener = page.navigationListener;
        if (navigationListener != null) {
            navigationListener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        notifyProgressEnd();
        WebViewClientListener navigationListener = page.navigationListener;
        if (navigationListener != null) {
            navigationListener.onReceivedError(errorCode, description, failingUrl);
        }
    }

    @Override
    public void openUri(Uri uri) {
        // The Uri is handed to the page's onFileChosen.
        page.onFileChosen(uri);
    }

    @Override
    public void setPageTitle(String title) {
        onTitleReceived(title);
    }

    @Override
    public boolean isUrlAllowed(String url) {
        // This check and isSafeScheme use static KnbWebUtils rules, with no per-page state.
        return KnbWebUtils.isUrlAllowed(url);
    }

    @Override
    public void openPage(String name) {
        page.onPageFinished(name);
    }

    @Override
    public void openPageByName(String name) {
        page.onPageStarted(name);
    }

    @Override
    public boolean isSafeScheme(String name) {
        return KnbWebUtils.isSafeScheme(name);
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders, boolean refreshCookies) {
        // Passes the headers and cookie-refresh flag unchanged to the page's internal loader.
        page.loadUrlInternal(url, extraHeaders, refreshCookies);
    }

    @Override
    public void handleVisibility(int visibility) {
        if (page instanceof KnbWebPageFragment) {
            // GONE hides the fragment page. Any other value shows it. Pages that
            // are not KnbWebPageFragment ignore visibility changes.
            if (View.GONE == visibility) {
                ((KnbWebPageFragment) page).onViewHidden();
            } else {
                page.onViewShown();
            }
        }
    }
}
