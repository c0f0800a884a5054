/*
 * Holds one network request's monitoring fields. url defaults to empty and httpCode to 200; tunnel
 * defaults to -1, which makes CatMonitor derive the tunnel from the URL scheme.
 */
package com.meituan.ssologin.utils.cat;

public class CatInfo {
    /**
     * An empty url makes CatMonitor drop the whole report.
     */
    public String url = "";
    public int httpCode = 200;
    public int code;
    public int requestSize;
    public int responseSize;
    public long responseTime;
    public int tunnel = -1;
    public String extraData = "";

    @Override
    public String toString() {
        return "CATInfo{url='" + this.url + '\'' +
                ", code=" + code +
                ", httpCode=" + httpCode +
                ", requestSize=" + requestSize +
                ", responseSize=" + responseSize +
                ", responseTime=" + responseTime +
                ", tunnel=" + tunnel +
                ", extraData=" + extraData +
                '}';
    }
}
