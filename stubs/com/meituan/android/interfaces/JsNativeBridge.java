// Stand-in for the MTNB bridge's interface package (it did not come with the sources):
// a page's bridge: its web view and activity, and the messages between page and app.
package com.meituan.android.interfaces;

import android.app.Activity;
import android.webkit.WebView;

public interface JsNativeBridge {
    JsViewListener getJsViewListener();

    void setJsViewListener(JsViewListener jsViewListener);

    void setActivity(Activity activity);

    Activity getActivity();

    WebView getWebView();

    void setWebView(WebView webView);

    JsNativeModuleManager getModuleManager();

    String handleMessageFromJs(String msg);

    void jsResponseCallback(String msg);

    void loadUrl(String msg);
}
