/*
 * Writes one HttpCookie into the WebView CookieManager once for each of seven fixed hosts,
 * building a Set-Cookie style string per host, and reads back the cookie string stored for a host;
 * both methods return quietly when the manager is missing or throws.
 */
package com.meituan.android.mtnb.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.net.HttpCookie;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CookieUtils {

    public static void setCookie(HttpCookie cookie) {
        final List<String> ALL_HOST = Arrays.asList("site-a.example", "site-b.example",
                "site-c.example", "site-d.example", "site-e.example", "site-f.example", "site-g.example");
        CookieManager cookieManager = CookieManager.getInstance();

        if (cookie == null || cookieManager == null) {
            return;
        }

        for (String host : ALL_HOST) {
            StringBuilder cookieStr = new StringBuilder();

            // The leading dot in Domain lets the cookie also reach subdomains of each host.
            cookieStr.append(cookie.getName() + "=" + cookie.getValue())
                    .append("; Domain=." + host);
            if (!TextUtils.isEmpty(cookie.getPath())) {
                cookieStr.append("; Path=" + cookie.getPath());
            }
            // maxAge is in seconds and becomes an absolute expiry, so 3600 gives now plus
            // 3,600,000 ms; zero or negative leaves Expires out.
            if (cookie.getMaxAge() > 0L) {
                cookieStr.append("; Expires=" + new Date(System.currentTimeMillis() + cookie.getMaxAge() * 1000L).toString());
            }
            if (cookie.getSecure()) {
                cookieStr.append("; Secure");
            }
            if ("token".equals(cookie.getName())) {
                cookieStr.append("; HttpOnly");
            }

            // Failures are swallowed per host, so one rejected host does not stop the remaining
            // ones.
            try {
                cookieManager.setCookie(host, cookieStr.toString());
            } catch (Exception ignored) {
                // avoid application crash
            }
        }
    }

    public static String getCookie(String host) {
        CookieManager cookieManager = CookieManager.getInstance();

        if (cookieManager == null) {
            return null;
        }

        try {
            return cookieManager.getCookie(host);
        } catch (Exception ignored) {
            // avoid application crash
            return null;
        }
    }

}
