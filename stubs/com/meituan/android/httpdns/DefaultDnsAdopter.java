// Stand-in for the maker's HTTP-DNS SDK (its DNS service cannot be had here): decides which hosts
// may be resolved through HttpDns, here those of the given list and their subdomains.
package com.meituan.android.httpdns;

import java.util.ArrayList;
import java.util.List;

public class DefaultDnsAdopter {
    private final List<String> hosts;

    public DefaultDnsAdopter(List<String> hosts) {
        this.hosts = new ArrayList<String>(hosts);
    }

    public synchronized boolean useHttpDns(String originalHost) {
        if (originalHost == null) {
            return false;
        }
        String host = originalHost.toLowerCase();
        for (String h : hosts) {
            if (host.equals(h) || host.endsWith("." + h)) {
                return true;
            }
        }
        return false;
    }
}
