package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SafeWebView extends WebView {

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }

    private void configureSettings() {
        getSettings().setAllowFileAccess(false);
        getSettings().setSavePassword(false);

        // This view's settings still hold the default user agent here. The suffix is added to it, so
        // servers can still parse the usual string.
        String defaultUserAgent = getSettings().getUserAgentString();
        String newUserAgent = defaultUserAgent + " com.example.sso";
        getSettings().setUserAgentString(newUserAgent);
    }
}
