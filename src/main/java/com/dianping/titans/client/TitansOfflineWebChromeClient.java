/*
 * Chrome client that keeps the title bar progress bar hidden, hiding it again after the parent
 * handles each progress update.
 */
package com.dianping.titans.client;

import android.webkit.WebView;

import com.dianping.titans.js.JsHost;

public class TitansOfflineWebChromeClient extends TitansWebChromeClient {

    public TitansOfflineWebChromeClient(JsHost host) {
        super(host);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        jsHost.getTitleBarHost().showProgressBar(false);
    }
}
