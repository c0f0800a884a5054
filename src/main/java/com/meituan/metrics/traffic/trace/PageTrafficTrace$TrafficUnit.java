/*
 * Holds one page's traffic totals. Each addTraffic call adds to the running sums, and setIntent
 * replaces the page intent, which starts as an empty string.
 */
package com.meituan.metrics.traffic.trace;

class PageTrafficTrace$TrafficUnit {

    long total;
    long upTotal;
    long downTotal;
    long wifiTotal;
    long mobileTotal;
    String pageIntent = "";

    void addTraffic(final long total, final long upTotal, final long downTotal, final long wifiTotal, final long mobileTotal) {
        this.total += total;
        this.upTotal += upTotal;
        this.downTotal += downTotal;
        this.wifiTotal += wifiTotal;
        this.mobileTotal += mobileTotal;
    }

    void setIntent(final String pageIntent) {
        this.pageIntent = pageIntent;
    }
}
