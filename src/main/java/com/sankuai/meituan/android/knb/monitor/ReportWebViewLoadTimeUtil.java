package com.sankuai.meituan.android.knb.monitor;

/**
 * 性能监控的工具类，现已废弃，请勿使用
 */
@Deprecated
public class ReportWebViewLoadTimeUtil {

    /**
     * 报告页面开始加载的时间
     *
     * @param url 当前页面地址
     */
    public void reportOnPageStarted(String url) {
    }

    /**
     * 报告页面加载结束的时间
     *
     * @param url 当前页面地址
     */
    public void reportOnPageFinished(String url) {
    }

    /**
     * Does nothing, like the other report methods of this deprecated class.
     */
    public void reportOnReceivedError(String url) {

    }
}
