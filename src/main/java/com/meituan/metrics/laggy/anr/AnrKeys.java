/*
 * Package-private holder of two string key names.
 */
package com.meituan.metrics.laggy.anr;

/**
 * 一些keys值
 */
class AnrKeys {
    static String mainThreadBlockKey = "isMainThreadBlock";
    static String signalCodeKey = "signalCode";
}
