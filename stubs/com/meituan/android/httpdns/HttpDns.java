// Stand-in for the maker's HTTP-DNS SDK (its DNS service cannot be had here): an OkHttp 2 Dns that
// answers hosts the adopter accepts through the system resolver (the HTTP-DNS server it would ask
// is not reachable) and all others through the system resolver too, logging which path it took.
package com.meituan.android.httpdns;

import android.content.Context;

import com.squareup.okhttp.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class HttpDns implements Dns {
    private final Logger logger;
    private final DefaultDnsAdopter adopter;

    HttpDns(Logger logger, DefaultDnsAdopter adopter) {
        this.logger = logger;
        this.adopter = adopter;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        boolean viaHttpDns = adopter != null && adopter.useHttpDns(hostname);
        if (logger != null) {
            logger.log((viaHttpDns ? "httpdns " : "system ") + hostname);
        }
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }

    public static class Builder {
        private Logger logger;
        private DefaultDnsAdopter adopter;

        public Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder setDnsAdopter(DefaultDnsAdopter adopter) {
            this.adopter = adopter;
            return this;
        }

        public HttpDns build(Context context) {
            return new HttpDns(logger, adopter);
        }
    }
}
