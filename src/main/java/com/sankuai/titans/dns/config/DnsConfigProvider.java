package com.sankuai.titans.dns.config;

/**
 * 配置项获取
 */
public interface DnsConfigProvider {

}
