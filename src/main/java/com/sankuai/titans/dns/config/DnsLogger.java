/*
 * Logging callback that DNS code routes its messages through.
 */
package com.sankuai.titans.dns.config;

/**
 * 日志接口
 */
public interface DnsLogger {
    void log(String message);
}
