/*
 * Wires an HttpDns resolver into an OkHttpClient.Builder. installHttpDns passes the current
 * network type to h.b, builds HttpDns with a synchronized adopter and a logger that writes to
 * NetworkLog, and sets a Dns on the builder that delegates to it. After every lookup, whether it
 * succeeds or fails, putHttpDnsEventToMetricsStage copies d.a().h() into g.a().b() under dnsEvent.
 */
package com.sankuai.meituan.kernel.net.httpDns;

import android.content.Context;

import com.dianping.networklog.NetworkLog;
import com.meituan.android.httpdns.DefaultDnsAdopter;
import com.meituan.android.httpdns.HttpDns;
import com.meituan.android.httpdns.Logger;
import com.meituan.android.httpdns.d;
import com.meituan.android.httpdns.h;
import com.meituan.metrics.util.g;
import com.sankuai.meituan.kernel.net.base.NetConfigHolder;
import com.sankuai.meituan.kernel.net.base.NetRequestContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

public class HttpDnsInstaller {

    private static final String[] LOG_TAGS = {"HttpDns"};

    /**
     * Changes and returns the same builder; applicationContext is only passed to
     * HttpDns.Builder.build.
     */
    public static OkHttpClient.Builder installHttpDns(OkHttpClient.Builder builder, Context applicationContext) {

        final NetRequestContext requestContext = NetConfigHolder.getRequestContext();

        h.b(requestContext.getNetworkType());

        // Adds only synchronized around the inherited useHttpDns(host), so concurrent calls run one at a
        // time.
        final DefaultDnsAdopter dnsAdopter = new DefaultDnsAdopter(null) {
            @Override
            public synchronized boolean useHttpDns(String host) {

                return super.useHttpDns(host);
            }
        };

        final HttpDns httpDns = new HttpDns.Builder().setDnsAdopter(dnsAdopter)
                .setLogger(new Logger() {

                    @Override
                    public void log(String message) {
                        // Writes each message through NetworkLog.writeTagged with the tag HttpDns.
                        NetworkLog.writeTagged(message, 2, LOG_TAGS);
                    }
                }).build(applicationContext);

        builder.dns(new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {

                // The finally block records the event even when the lookup throws
                // UnknownHostException, and the exception still propagates.
                try {
                    return httpDns.lookup(hostname);
                } finally {
                    putHttpDnsEventToMetricsStage();
                }
            }
        });

        return builder;
    }

    /**
     * Does nothing when g.a(), d.a() or the map from b() is null; otherwise it overwrites any
     * earlier dnsEvent entry, so only the latest lookup's value stays.
     */
    private static void putHttpDnsEventToMetricsStage() {
        final g metricStage = g.a();
        final d dnsInfo = d.a();
        if (metricStage != null && dnsInfo != null) {
            Map<String, Object> extra = metricStage.b();
            if (extra != null) {
                extra.put("dnsEvent", dnsInfo.h());
            }
        }
    }
}
