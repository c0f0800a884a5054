/*
 * Pushes cookies from a CookieService into a web view: syncCookies turns each named cookie into a
 * CookieEntry for its hosts and domain, and applyCookies writes that entry to each host through
 * the view's cookie adapter. Failures are reported as preset-cookie statistics rather than thrown.
 */
package com.sankuai.titans.base;

import android.text.TextUtils;
import android.util.Log;

import com.sankuai.titans.protocol.services.CookieService;
import com.sankuai.titans.protocol.webadapter.WebCookieAdapter;
import com.sankuai.titans.protocol.webcompat.CompatWebView;
import com.sankuai.titans.statistics.impl.Statistics;
import com.sankuai.titans.statistics.impl.container.WebBaseStatistic;

import java.util.Set;

/**
 * Cookie工具类
 */
class CookieUtils {

    /**
     * Returns false only when there is no entry, no adapter or no hosts. A failing setCookie for
     * one host is reported and the loop goes on, so true means every host was attempted, not that
     * every cookie was set.
     */
    static boolean applyCookies(CompatWebView webView, CookieEntry store) {
        if (store == null) {
            return false;
        }

        WebCookieAdapter cookieAdapter = null;
        // A null webView throws here; the error is logged and the method returns false.
        try {
            cookieAdapter = webView.getCookieAdapter();
        } catch (Throwable e) {
            ServiceRegistry.getInstance().getLogger().logError("CookieUtils", "setCookie", e);
        }
        if (cookieAdapter == null) {
            return false;
        }

        Set<String> storeHosts = store.getHosts();
        if (storeHosts == null || storeHosts.size() == 0) {
            return false;
        }
        for (String host : storeHosts) {
            String value = store.buildCookie(host);
            if (!TextUtils.isEmpty(value)) {
                try {
                    cookieAdapter.setCookie(host, value);
                } catch (Throwable e) {
                    WebBaseStatistic statistic =
                            WebBaseStatistic.ofPresetCookieFailure("20.22.1", "[host:" +
                                    host + ",result:" + value + ",catch exception:" + Log.getStackTraceString(e) + "]");
                    Statistics.getContainerApi().reportBaseStatistic(statistic);
                }
            }
        }
        return true;
    }

    static void syncCookies(CompatWebView webView, CookieService cookie, String domain) {
        if (cookie == null) {
            return;
        }
        Set<String> cookieTypes = cookie.getCookieNames();
        if (cookieTypes == null) {
            return;
        }
        for (String cookieType : cookieTypes) {
            if (TextUtils.isEmpty(cookieType)) {
                continue;
            }
            String cookieValue = cookie.getCookieValue(cookieType);
            if (TextUtils.isEmpty(cookieValue)) {
                continue;
            }
            // Empty values are skipped above, so this marker string is the only way to set a
            // cookie with an empty value.
            if ("TITANS_COOKIE_EMPTY_VALUE".equals(cookieValue)) {
                cookieValue = "";
            }
            Set<String> hosts = cookie.getCookieHosts(cookieType);
            if (hosts == null || hosts.size() == 0) {
                continue;
            }
            // Each cookie name gets its own entry with a fixed max age, and all of them share the
            // domain argument.
            CookieEntry store = new CookieEntry(cookieType, cookieValue, domain);
            store.setHosts(hosts);
            store.setMaxAge(13848280);
            // A false result is reported once per cookie name, in addition to any per-host failure
            // reports from applyCookies.
            if (!applyCookies(webView, store)) {
                WebBaseStatistic statistic =
                        WebBaseStatistic.ofPresetCookieFailure("20.22.1",
                                "setCookie return false");
                Statistics.getContainerApi().reportBaseStatistic(statistic);
            }
        }
    }
}
