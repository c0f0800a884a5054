/*
 * Times a web page load on two clocks and sends the results as PerformanceRecord entries through
 * Statistics.getPerformanceApi(). The public record and mark methods stamp
 * SystemClock.uptimeMillis() phases in turn: load start, global init, native create, WebView
 * create and env init. startPageLoad opens a LoadTimer and setLoadedUrl closes it. reportLoadTimes
 * or reportFspTimes then send page-load and full-page-load figures. Native, full and full-FSP
 * reports go out at most once per tracker; page-load reports may repeat, but after the first they
 * carry status codes in netLoad. Every piece of state is a plain instance field except
 * globalOffset, which is static and shared by all trackers.
 */
package com.sankuai.titans.statistics.impl.performance;

import android.os.SystemClock;
import android.text.TextUtils;

import com.sankuai.titans.protocol.utils.UrlUtils;
import com.sankuai.titans.statistics.impl.Statistics;
import com.sankuai.titans.statistics.impl.container.WebBaseStatistic;

public class PageLoadTracker {

    /**
     * Wall-clock time at which the tracker was built and the start of the FullPageLoadFSP span, so
     * the endTime given to reportFspTimes must also come from System.currentTimeMillis().
     */
    private final long wallClockStart = System.currentTimeMillis();
    private long startTime;
    private long urlStartTime;
    private long loadStartTime;
    private long initEndTime;
    private long webViewStartTime;
    private long nativeLoadTime;
    private long pageLoadTime;
    private long fullPageLoadTime;
    private long globalInitTime;
    private long nativeCreateTime;
    private long webViewCreateTime;
    private long webViewEnvInitTime;
    private long handleUrlTime;
    private String titansVersion;
    private String pageUrl;
    private String kernel;
    private int titansInited;

    /**
     * Set by startPageLoad and cleared by the next resolvePageLoadStatus; while it is false,
     * PageLoad reports get netLoad -5 or -6.
     */
    private boolean pageLoadPending;
    private boolean nativeLoadReported;
    private boolean fullPageLoadReported;

    /**
     * Once-only flag for FullPageLoadFSP, kept apart from fspPending, which governs the
     * PageLoadFSP status.
     */
    private boolean fspReported;
    private boolean fspPending;

    /**
     * Static, so one value is added to the native, global-init and full-page spans of every
     * tracker; in this class only resetGlobalOffset assigns it.
     */
    private static long globalOffset;
    private LoadTimer loadTimer;

    /**
     * Returns null unless both URLs are non-empty, share a base URL and give a positive span. As a
     * side effect it stores span plus globalOffset in fullPageLoadTime, which the caller then
     * reports: start 1000, end 3500 and offset 0 give 2500. netLoad is the raw LoadTimer result,
     * or 0 when no page load was started.
     */
    private PerformanceRecord buildFullPageLoadRecord(String url, long endTime, long startTime) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
            return null;
        }

        if (!UrlUtils.getBaseUrl(url).equals(UrlUtils.getBaseUrl(pageUrl))) {
            return null;
        }

        long duration = endTime - startTime;

        if (duration <= 0) {
            return null;
        }

        fullPageLoadTime = globalOffset +  duration;

        long netLoad = 0;
        if (null != loadTimer) {
            netLoad = loadTimer.resolveDuration();
        }

        return new PerformanceRecord()
                .setTitansInited(titansInited)
                .setTitansVersion(titansVersion)
                .setNetLoad(netLoad)
                .setKernel(kernel);
    }

    /**
     * Returns null for an empty url, a missing timer or a non-positive span; otherwise stores the
     * span in pageLoadTime for the caller to report, with netLoad passed through as already
     * resolved.
     */
    private PerformanceRecord buildPageLoadRecord(String url, long endTime, long startTime, long netLoad) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (null == loadTimer) {
            return null;
        }

        long duration = endTime - startTime;

        if (duration <= 0) {
            return null;
        }

        pageLoadTime = duration;

        return new PerformanceRecord()
                .setTitansInited(titansInited)
                .setTitansVersion(titansVersion)
                .setNetLoad(netLoad)
                .setKernel(kernel);
    }

    /**
     * Starts from the LoadTimer result and turns a url whose base URL differs from the loaded one
     * into -4. Once the pending flag is cleared, that mismatch becomes -6 and every other result
     * becomes -5, so only the first report after each startPageLoad carries a real value: 800 on
     * the first call, then -5 on the second. The flag is cleared even when the record is later
     * dropped.
     */
    private long resolvePageLoadStatus(String url) {
        long netLoad = loadTimer.resolveDuration();
        if (!UrlUtils.getBaseUrl(url).equals(UrlUtils.getBaseUrl(loadTimer.loadedUrl))) {
            netLoad = -4L;
        }
        if (!pageLoadPending) {
            if (-4L == netLoad) {
                netLoad = -6L;
            } else {
                netLoad = -5L;
            }
        }

        pageLoadPending = false;

        return netLoad;
    }

    /**
     * Same rules as resolvePageLoadStatus, but on fspPending, so FSP and plain page-load reports
     * each get one real value per startPageLoad.
     */
    private long resolveFspStatus(String url) {
        long netLoad = loadTimer.resolveDuration();
        if (!UrlUtils.getBaseUrl(url).equals(UrlUtils.getBaseUrl(loadTimer.loadedUrl))) {
            netLoad = -4L;
        }
        if (!fspPending) {
            if (-4L == netLoad) {
                netLoad = -6L;
            } else {
                netLoad = -5L;
            }
        }

        fspPending = false;

        return netLoad;
    }

    /**
     * Measures from recordLoadStart to now; the done flag is set only after a record is sent, so
     * calls that fail the URL or duration checks can try again.
     */
    private void reportFullPageLoad(String url) {
        if (fullPageLoadReported) {
            return;
        }

        long endTime = SystemClock.uptimeMillis();

        PerformanceRecord performanceRecord = buildFullPageLoadRecord(url, endTime, loadStartTime);

        if (null == performanceRecord) {
            return;
        }

        performanceRecord.markFullPageLoad();
        Statistics.getPerformanceApi().reportPerformance(fullPageLoadTime, performanceRecord);
        fullPageLoadReported = true;
    }

    /**
     * Needs setPageUrl, recordLoadStart and recordUrlStart to have run, and sends the phase times
     * stamped by the other record methods. Any exception is swallowed and leaves the report
     * unsent.
     */
    private void reportNativeLoad(String url) {

        try {

            if (nativeLoadReported) {
                return;
            }

            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
                return;
            }

            if (!UrlUtils.getBaseUrl(url).equals(UrlUtils.getBaseUrl(pageUrl))) {
                return;
            }

            long endTime = SystemClock.uptimeMillis();
            // Stored before the duration check, so it changes even when nothing is reported.
            handleUrlTime = endTime - urlStartTime;

            nativeLoadTime = endTime - loadStartTime;

            // Checked before globalOffset is added, so a positive offset can't save a non-positive
            // span.
            if (nativeLoadTime <= 0) {
                return;
            }

            nativeLoadTime += globalOffset;

            PerformanceRecord record = new PerformanceRecord()
                    .setTitansInited(titansInited)
                    .setTitansVersion(titansVersion)
                    .setKernel(kernel)
                    .setGlobalInitTime(globalInitTime)
                    .setNativeCreateTime(nativeCreateTime)
                    .setWebViewCreateTime(webViewCreateTime)
                    .setWebViewEnvInitTime(webViewEnvInitTime)
                    .setHandleUrlTime(handleUrlTime)
                    .markNativeLoad();

            Statistics.getPerformanceApi().reportPerformance(nativeLoadTime, record);
            nativeLoadReported = true;
        } catch (Exception e) {
            // ignore
        }
    }

    private void reportPageLoad(String url) {
        // Needs a timer from startPageLoad. A null timer throws here before buildPageLoadRecord
        // can check it, so reportLoadTimes skips this call when there is no timer.
        long netLoad = resolvePageLoadStatus(url);
        // The span runs from when the timer was created to now, not to when the page finished
        // loading; that end is only reflected in netLoad.
        long startTime = loadTimer.startUptime;
        long endTime = SystemClock.uptimeMillis();

        PerformanceRecord record = buildPageLoadRecord(url, endTime, startTime, netLoad);

        if (null == record) {
            return;
        }

        record.markPageLoad();

        Statistics.getPerformanceApi().reportPerformance(pageLoadTime, record);
    }

    /**
     * Like reportFullPageLoad, but on the wall clock, from tracker creation to the caller's
     * endTime.
     */
    private void reportFullPageLoadFsp(String url, long endTime) {

        if (fspReported) {
            return;
        }

        PerformanceRecord performanceRecord = buildFullPageLoadRecord(url, endTime, wallClockStart);

        if (null == performanceRecord) {
            return;
        }

        performanceRecord.markFullPageLoadFsp();
        Statistics.getPerformanceApi().reportPerformance(fullPageLoadTime, performanceRecord);
        fspReported = true;
    }

    /**
     * Dereferences the timer, which reportFspTimes checks first; the span runs from the timer's
     * wall-clock start to endTime.
     */
    private void reportPageLoadFsp(String url, long endTime) {

        long netLoad = resolveFspStatus(url);
        long startTime = loadTimer.startWallTime;

        PerformanceRecord record = buildPageLoadRecord(url, endTime, startTime, netLoad);

        if (null == record) {
            return;
        }

        record.markPageLoadFsp();

        Statistics.getPerformanceApi().reportPerformance(pageLoadTime, record);
    }

    public void setPageUrl(String url) {
        this.pageUrl = url;
    }

    public void setTitansVersion(String titansVersion) {
        this.titansVersion = titansVersion;
    }

    public void recordGlobalInitTime() {
        // Measured from recordLoadStart; initEndTime then marks the start of
        // recordNativeCreateTime.
        globalInitTime = SystemClock.uptimeMillis() - loadStartTime + globalOffset;
        initEndTime = SystemClock.uptimeMillis();
    }

    //页面启动计时
    public void startPageLoad(String url) {
        // Replaces any earlier timer and re-arms both pending flags, so statuses restart for the
        // new URL; the tracker's own pageUrl, used by native and full reports, is left as
        // setPageUrl set it.
        loadTimer = new LoadTimer(url);
        pageLoadPending = true;
        fspPending = true;

        Statistics.setPageUrl(url);

        WebBaseStatistic som = WebBaseStatistic.ofLoadUrl(titansVersion);
        Statistics.getContainerApi().reportBusiness(som);
    }

    public void startNativePageLoad(String url) {
        startPageLoad(url);
        // Sent only if url shares a base URL with pageUrl.
        reportNativeLoad(url);
    }

    public void recordLoadStart() {
        loadStartTime = SystemClock.uptimeMillis();
    }

    public void resetGlobalOffset() {
        globalOffset = 0;
    }

    public void recordUrlStart() {
        urlStartTime = SystemClock.uptimeMillis();
    }

    public void reportLoadTimes(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {

            // An exception in the page-load report is swallowed and also skips the full-page
            // report of the same call.
            if (null != loadTimer) {
                reportPageLoad(url);
            }
            reportFullPageLoad(url);
        } catch (Exception e) {

        }
    }

    //页面加载完成计时
    public void setLoadedUrl(String url) {
        // Ignored before startPageLoad; each call overwrites the end time and URL, so the latest
        // load wins.
        if (null != loadTimer) {
            loadTimer.markLoaded(url);
        }
    }


    public void reportFspTimes(String url, long endTime) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {

            if (null != loadTimer) {
                reportPageLoadFsp(url, endTime);
            }
            reportFullPageLoadFsp(url, endTime);
        } catch (Exception e) {

        }
    }

    public void addWebViewCreateTime(long time) {
        // Adds to what recordWebViewCreateTime stored; a later recordWebViewCreateTime overwrites
        // the sum.
        webViewCreateTime += time;
    }

    public void recordWebViewCreateTime() {
        webViewCreateTime = SystemClock.uptimeMillis() - webViewStartTime;
    }

    public void recordNativeCreateTime() {
        webViewStartTime = SystemClock.uptimeMillis();
        // Span from the end of global init to now; this same instant starts the WebView create
        // span.
        nativeCreateTime = webViewStartTime - initEndTime;
    }

    public void markWebViewEnvInitTime() {
        webViewEnvInitTime = SystemClock.uptimeMillis() - startTime;
    }

    public void recordWebViewEnvInitTimeExcluding(long elapsedTime) {
        // Measured from recordPageStart minus time spent elsewhere: 900 ms since start minus 300
        // gives 600.
        webViewEnvInitTime = SystemClock.uptimeMillis() - startTime - elapsedTime;
    }

    public void recordPageStart() {
        startTime = SystemClock.uptimeMillis();
    }

    public void setTitansInited(int titansInited) {
        this.titansInited = titansInited;
    }

    public void setKernel(String kernel) {
        this.kernel = kernel;
    }

    /**
     * Captures both clocks at construction; the uptime start feeds PageLoad and netLoad, and the
     * wall-clock start feeds PageLoadFSP.
     */
    private static class LoadTimer {

        private final String url;
        private final long startUptime = SystemClock.uptimeMillis();
        private final long startWallTime = System.currentTimeMillis();
        private String loadedUrl;
        private long loadEndTime;

        public LoadTimer(String url) {
            this.url = url;
        }

        public void markLoaded(String url) {
            loadEndTime = SystemClock.uptimeMillis();
            this.loadedUrl = url;
        }

        /**
         * The checks run in order, so an unloaded timer gives -2 even when the URLs differ; a
         * start at 5000 and a load at 5800 on the same base URL give 800.
         */
        public long resolveDuration() {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(loadedUrl)) { //未加载
                return -2L;
            }

            if (loadEndTime - startUptime <= 0) { // 计时错误
                return -1L;
            }

            if (!UrlUtils.getBaseUrl(url).equals(UrlUtils.getBaseUrl(loadedUrl))) { // 切换了页面
                return -3L;
            }

            return loadEndTime - startUptime;
        }

    }
}
