package com.sankuai.meituan.android.knb.listener;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Lets the host take over a page's file chooser; returning true means it answers the callback.
 */
public interface FileChooserListener {
    boolean onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);
}
