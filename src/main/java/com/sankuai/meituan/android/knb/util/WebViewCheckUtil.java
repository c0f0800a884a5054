/*
 * Probes pages loaded in a WebView whose host ends in one of three suffixes. onPageFinished
 * injects a script that inspects the page for elements keyed by CHECK_ELEMENT and writes a numeric
 * result to the console as a URL-like string. onConsoleMessage recognizes that message for the
 * same hosts and consumes it. The RET_ constants are shared between the injected script and the
 * Java parser, so changing one side means changing both.
 */
package com.sankuai.meituan.android.knb.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * 页面检测, 观察页面加载结果
 *
 */
public class WebViewCheckUtil {

    private static final int RET_STATIC_RES_MISS = 1;
    private static final int RET_PAGE_MISS = 0;
    private static final int RET_ALL_FINE = 2;
    private static final int RET_NOCHECK = -1;

    private static final String CHECK_ELEMENT = "meituan_check";
    /**
     * The script starts at RET_NOCHECK. If the first element named b is a meta tag, the result
     * becomes RET_PAGE_MISS. It becomes RET_STATIC_RES_MISS if an element with id b also exists,
     * and RET_ALL_FINE if that element's clientHeight is 0. A script error keeps the value reached
     * so far, and the code is logged as the last path segment.
     */
    private static final String CHECK_JS = "function jsMeituanCheck(b){var f=" + RET_NOCHECK + ";try{var a=" +
            "document.getElementsByName(b);if(a&&a.length>0){var d=a[0];if(d.tagName.toLowerCase()===\"meta\")" +
            "{f=" + RET_PAGE_MISS + ";var c=document.getElementById(b);if(c){f=" + RET_STATIC_RES_MISS + ";" +
            "if(c.clientHeight==0){f=" + RET_ALL_FINE + "}}}}}catch(g){}console.log(b+\"://www.alpha.example/\"" +
            "+f)};";

    /**
     * 只检测白名单域名下的页面
     */
    private static boolean isWhiteHosts(final String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        final String h = host.toLowerCase();
        return h.endsWith(".alpha.example") || h.endsWith(".beta.example") || h.endsWith(".gamma.example");
    }

    public static void onPageFinished(WebView webView, String url) {
        final Uri uri = Uri.parse(url);
        if (isWhiteHosts(uri.getHost())) {
            // The first load defines jsMeituanCheck, so it must run before the second load calls
            // it.
            webView.loadUrl("javascript:" + CHECK_JS );
            webView.loadUrl("javascript:jsMeituanCheck('" + CHECK_ELEMENT + "')");
        }
    }

    /**
     * Returns true only when the message came from a listed host and carries a numeric check
     * result. Every other message, including a null one, falls through to false.
     */
    public static boolean onConsoleMessage(final String url, final String msg) {
        try {
            final Uri uri = Uri.parse(url);
            if (!isWhiteHosts(uri.getHost())) {
                return false;
            }
            if (msg.contains(CHECK_ELEMENT)) {  //检测元素
                final Uri call = Uri.parse(msg);
                // The last path segment holds the result code. A non-numeric segment makes
                // Integer.valueOf throw, and the catch then returns false.
                final String path = call.getLastPathSegment();
                //handler action
                int resultIndex = Integer.valueOf(path);
                // Every parsed code, listed or not, returns true, marking the console message as
                // consumed.
                switch (resultIndex) {
                    case RET_NOCHECK:
                        return true;
                    case RET_ALL_FINE:
                        return true;
                    case RET_PAGE_MISS:
                        return true;
                    case RET_STATIC_RES_MISS:
                        return true;
                    default:
                        return true;
                }
            }
        } catch (final Throwable e) {
        }
        return false;
    }
}
