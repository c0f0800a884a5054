/*
 * Page host that script-facing code drives: it sets titles, opens URLs, runs scripts, adds JS
 * handlers and takes load-error and resume calls. It also gives access to the CompatWebView, the
 * current URL, the title view and the favicon. UserAgentHelper reaches the web view settings
 * through getCompatWebView.
 */
package com.sankuai.titans.protocol.webcompat.jshost;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.sankuai.titans.protocol.utils.StateListener;
import com.sankuai.titans.protocol.webcompat.CompatWebView;

public interface JsHost {

    void setTitle(String title);

    void openUrl(String url);

    void evaluateJavascript(String script, ValueCallback<?> resultCallback);

    void addJsHandler(StateListener jsHandler);

    CompatWebView getCompatWebView();

    String getCurrentUrl();

    TextView getTitleView();

    Bitmap getFavicon();

    void onLoadError(int errorCode, String description, String failingUrl);
    void onResume();
}
