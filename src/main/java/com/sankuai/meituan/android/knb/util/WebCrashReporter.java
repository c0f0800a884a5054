/*
 * Wraps the crash reporter instance registered under the name "web". init starts it, tags it with
 * a fixed version and registers the WebView crash info provider. The other methods add messages or
 * extra key-value pairs, or flush.
 */
package com.sankuai.meituan.android.knb.util;

import android.content.Context;

import com.meituan.crashreporter.CrashReporter;

public class WebCrashReporter {

    public static void init(Context context) {
        CrashReporter.getInstance("web").start();
        CrashReporter.getInstance("web").setVersion("13.0.1");
        WebViewCrashReporter.registerCrashInfoProvider(context);
    }

    public static void flush() {
        CrashReporter.getInstance("web").flush();
    }

    public static void putMessage(String msg) {
        CrashReporter.getInstance("web").putMessage(msg);
    }

    public static void putKeyValue(String key, String value) {
        CrashReporter.getInstance("web").putExtra(key, value);
    }

    public static void setWebViewVersion(String version) {
        // The version is stored as an ordinary extra under the WebView.Version key.
        putKeyValue("WebView.Version", version);
    }
}
