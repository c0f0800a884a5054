/*
 * Process-wide singleton that times one page load at a time and reports it through TitansReporter.
 * markStart records the start time, markLoadUrl pairs that time with the load call in a
 * PageTiming, setPageUrl stores the normalized page address, and reportFullPageLoad sends the
 * elapsed time only for a URL that normalizes to the stored one. All state lives in plain fields
 * of the single instance.
 */
package com.dianping.titans.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.TitansReporter;
import com.sankuai.titans.UrlUtils;

public class PageLoadTimer {
    private String pageUrl;
    private long pageStartTime;
    private final TitansReporter reporter = TitansReporter.getInstance();
    private Long webviewCreateTime;
    private Long loadUrlTime;
    private PageTiming timing;

    private PageLoadTimer() {

    }

    private static class InstanceHolder {
        private static final PageLoadTimer instance = new PageLoadTimer();
    }

    public static PageLoadTimer getInstance() {
        return InstanceHolder.instance;
    }

    public PageTiming getTiming() {
        return timing;
    }

    public void markStart() {
        pageStartTime = System.currentTimeMillis();
        webviewCreateTime = pageStartTime;
    }

    public void reportFullPageLoad(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String pageUrl = UrlUtils.getPageUrl(Uri.parse(url));
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        if (!pageUrl.equals(this.pageUrl)) {
            return;
        }

        Uri uri = Uri.parse(url);
        // Elapsed time runs from the last markStart; for example, a start at 1000 ms and a report
        // at 3500 ms sends 2500 under FullPage.Load.
        reporter.reportTiming("FullPage.Load", uri, System.currentTimeMillis() - pageStartTime);
    }

    public void setPageUrl(String url) {
        // An empty url is ignored, so the previously stored page address stays in place.
        if (!TextUtils.isEmpty(url)) {
            this.pageUrl = UrlUtils.getPageUrl(Uri.parse(url));
        }
    }

    public void markLoadUrl() {
        loadUrlTime = System.currentTimeMillis();
        timing = new PageTiming(webviewCreateTime,loadUrlTime);
        // Clearing the create time means a second markLoadUrl without a new markStart builds a
        // PageTiming whose webviewCreate is null.
        webviewCreateTime = null;
    }

    /**
     * InnerClass
     */
    public static class PageTiming {
        @Expose
        @SerializedName("webviewCreate")
        private Long createTime;
        @Expose
        @SerializedName("loadUrl")
        private Long loadTime;

        public PageTiming(Long createTime, Long loadTime) {
            this.createTime = createTime;
            this.loadTime = loadTime;
        }
    }

}
