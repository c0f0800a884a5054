/*
 * Opens HttpURLConnections through an HTTP DNS layer whose adopter is limited to a shared host
 * whitelist. The adopter is built once over the same list object, so later whitelist changes reach
 * new connections without rebuilding it.
 */
package com.dianping.nvnetwork.http.impl;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NVGlobalConfig;
import com.meituan.android.httpdns.DefaultDnsAdopter;
import com.meituan.android.urlconnectiondns.URLConnectionDns;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * httpdns调用类，通过urlconnection方式获取连接
 * <p>
 * 这里使用httpdns白名单方式控制httpdns使用范围
 *
 */

public class HttpDnsUtil {
    private static List<String> whiteHostList = new CopyOnWriteArrayList<>();
    private static DefaultDnsAdopter dnsAdopter = new DefaultDnsAdopter(whiteHostList);

    public static HttpURLConnection getURLConnection(String url) throws IOException {
        // A builder is created on each call, but it always shares the one adopter.
        URLConnectionDns.Builder builder = new URLConnectionDns.Builder().setDnsAdopter(dnsAdopter);
        com.meituan.android.urlconnectiondns.URLConnectionDns httpDns = builder.build(NVGlobal.context());
        return (HttpURLConnection) httpDns.getURLConnection(url, NVGlobalConfig.instance().isHttpsOpenHttpDns());
    }

    /**
     * Null keeps the current hosts. The list is refilled in place rather than replaced, because
     * the adopter holds this instance.
     */
    public static void setHttpDnsWhiteHostList(List<String> list) {
        if (list != null) {
            whiteHostList.clear();
            whiteHostList.addAll(list);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public static List<String> getHttpDnsWhiteHostList() {
        return whiteHostList;
    }
}
