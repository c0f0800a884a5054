package com.sankuai.meituan.kernel.net.utils;

import com.dianping.networklog.Logan;

/**
 * Report helpers of the network kernel.
 */
public class NetReportUtils {

    /**
     * Writes the address of a request to the network log.
     */
    public static void recordUrl(String url) {
        Logan.w("request url: " + url, Logan.SHARK_LOG);
    }
}
