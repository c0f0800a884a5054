/*
 * Page delegate that inflates its content once and reuses that view, runs content creation only
 * once, and builds a TitansWebView in place of a ViewStub.
 */
package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;

import com.dianping.titans.widget.TitansWebView;

/**
 * 该 Delegate 缓存 inflate 出的 View，
 * 替换 stub 的时候使用 {@link #replaceWebViewStub(ViewStub)} 方法，
 * 创建 WebView 并放到 stub 原来的位置。
 */
class TitansWebViewStubDelegate extends KnbWebPageFragment {
    private View cachedView;
    private boolean initialized = false;

    public TitansWebViewStubDelegate(Context context, ActivityHost activityHolder) {
        super(context, activityHolder);
    }

    @Override
    protected View inflateContent(LayoutInflater inflater, ViewGroup container) {
        // The first inflation is cached; later calls return the same view and ignore the new
        // inflater and container.
        if (cachedView != null) {
            return cachedView;
        } else {
            cachedView = super.inflateContent(inflater, container);
            return cachedView;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Later calls, for example when the cached view is shown again, skip the base content
        // creation.
        if (!initialized) {
            super.onCreateContent(savedInstanceState);
            initialized = true;
        }
    }

    @Override
    protected void replaceWebViewStub(ViewStub stub) {
        // MutableContextWrapper starts from the stub's context but lets the WebView's base context
        // be swapped later.
        WebView webView = new TitansWebView(
                new MutableContextWrapper(stub.getContext()));
        ViewGroup parent = (ViewGroup) stub.getParent();
        // The index is read before removal so the WebView takes the stub's exact place among its
        // siblings.
        int index = parent.indexOfChild(stub);
        parent.removeViewInLayout(stub);
        // NOTE: must set ID
        webView.setId(KnbViewIds.webView);
        ViewGroup.LayoutParams layoutParams = stub.getLayoutParams();
        // Without stub layout params, addView falls back to the parent's default params.
        if (layoutParams != null) {
            parent.addView(webView, index, layoutParams);
        } else {
            parent.addView(webView, index);
        }
    }
}
