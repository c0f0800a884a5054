/*
 * Abstracts reading, writing and clearing cookies by URL for a web view; the two removal calls
 * take an optional callback and are annotated as needing API 21 or later.
 */
package com.sankuai.titans.protocol.webadapter;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.webkit.ValueCallback;

public interface WebCookieAdapter {

    String getCookie(String url);

    void setCookie(String url, String value);

    @RequiresApi(21)
    void removeSessionCookies(@Nullable ValueCallback<Boolean> callback);

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void removeAllCookies(@Nullable ValueCallback<Boolean> callback);
}
