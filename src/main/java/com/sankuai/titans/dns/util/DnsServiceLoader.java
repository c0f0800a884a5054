/*
 * Looks up, once at class initialization, the first ServiceLoader implementation of
 * DnsConfigProvider and of DnsLogger and keeps each in a static field. A null or empty service
 * list leaves that field null, and only the logger has a getter.
 */
package com.sankuai.titans.dns.util;

import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.titans.dns.config.DnsConfigProvider;
import com.sankuai.titans.dns.config.DnsLogger;

import java.util.List;

public class DnsServiceLoader {

    private static DnsConfigProvider configProvider;
    private static DnsLogger logger;

    static {
        List<DnsConfigProvider> configProviders = ServiceLoader.getServices(DnsConfigProvider.class, null);
        if (configProviders != null && configProviders.size() > 0) {
            configProvider = configProviders.get(0);
        }

        List<DnsLogger> loggers = ServiceLoader.getServices(DnsLogger.class, null);
        if (loggers != null && loggers.size() > 0) {
            logger = loggers.get(0);
        }
    }


    public static DnsLogger getLogger() {
        return logger;
    }
}
