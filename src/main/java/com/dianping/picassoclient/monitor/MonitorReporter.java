/*
 * Declares the single callback that reports a request's path, cost, code and size.
 */
package com.dianping.picassoclient.monitor;

/**
 * 监控上报接口
 *
 */
public interface MonitorReporter {
    void doMonitor(String path, int costTime, int responseCode, long contentLength);
}
