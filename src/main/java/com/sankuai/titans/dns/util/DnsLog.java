/*
 * Static logging entry point for DNS code that takes the logger once from DnsServiceLoader and
 * drops messages when there is none.
 */
package com.sankuai.titans.dns.util;

import com.sankuai.titans.dns.config.DnsLogger;

public class DnsLog {

    private static final DnsLogger logger;


    static {
        logger = DnsServiceLoader.getLogger();
    }

    public static void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }

}
