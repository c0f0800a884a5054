package com.sankuai.titans.dns.util;

import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.titans.dns.config.DnsConfigProvider;
import com.sankuai.titans.dns.config.DnsLogger;

import java.util.List;

public class DnsServiceLoader {

    private static DnsConfigProvider configProvider;
    private static DnsLogger logger;

    static {
        // The first registered implementation of each type wins, and any others are ignored.
        List<DnsConfigProvider> services1 = ServiceLoader.getServices(DnsConfigProvider.class, null);
        // With no service found, the field stays null, so getLogger() can return null.
        if (services1 != null && services1.size() > 0) {
            configProvider = services1.get(0);
        }

        List<DnsLogger> services2 = ServiceLoader.getServices(DnsLogger.class, null);
        if (services2 != null && services2.size() > 0) {
            logger = services2.get(0);
        }
    }


    public static DnsLogger getLogger() {
        return logger;
    }
}
