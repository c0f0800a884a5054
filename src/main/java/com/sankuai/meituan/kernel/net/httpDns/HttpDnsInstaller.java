package com.sankuai.meituan.kernel.net.httpDns;

import android.content.Context;

import com.dianping.networklog.c;
import com.meituan.android.httpdns.b;
import com.meituan.android.httpdns.d;
import com.meituan.android.httpdns.h;
import com.meituan.android.httpdns.i;
import com.meituan.android.httpdns.s;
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
     * Replaces the builder's Dns and returns the same builder for chaining.
     */
    public static OkHttpClient.Builder installHttpDns(OkHttpClient.Builder builder, Context applicationContext) {

        final NetRequestContext requestContext = NetConfigHolder.getRequestContext();

        // Network type is read once, from the context current at install time.
        h.b(requestContext.getNetworkType());

        // Adds only synchronized around the inherited a(host), so concurrent calls run one at a
        // time.
        final b bImpl = new b(null) {
            @Override
            public synchronized boolean a(String host) {

                return super.a(host);
            }
        };

        final i httpDns = new i.b().b(bImpl)
                .c(new s() {

                    @Override
                    public void log(String message) {
                        c.E(message, 2, LOG_TAGS);
                    }
                }).a(applicationContext);

        builder.dns(new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {

                // The finally block records the DNS event even when the lookup throws.
                try {
                    return httpDns.g(hostname);
                } finally {
                    putHttpDnsEventToMetricsStage();
                }
            }
        });

        return builder;
    }

    /**
     * Does nothing when either instance or the extra map is null. An existing "dnsEvent" entry is
     * overwritten.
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
