/*
 * Runs one white-screen detection when posted and reports the outcome through the real-time
 * logger. run works through a chain of guards: a blacklisted bundle, a finished activity, a
 * missing, detached or hidden root view, no first render, and zero size. The view cases send a
 * cancel event, and the render and size cases send a failed result with checkType -1. Past the
 * guards, it picks a BlankStrategy from the configured check type, lets it capture the window or
 * view, and judges the bitmap with ScreenshotUtils.isWhiteScreen. Every report carries the same
 * common fields taken from the checker.
 */
package com.meituan.android.mrn.whitescreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.weaver.impl.blank.BlankStrategy;
import com.meituan.android.common.weaver.impl.blank.LocalBlankStrategy;
import com.meituan.android.common.weaver.impl.blank.PixelCopyStrategy;
import com.meituan.android.mrn.config.ErrorInfo;
import com.meituan.android.mrn.config.horn.WhiteScreenConfig;
import com.meituan.android.mrn.debug.MRNDebug;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.router.ComponentInfo;
import com.meituan.android.mrn.whitescreen.screenshot.ScreenshotDetector;
import com.meituan.android.mrn.whitescreen.screenshot.ScreenshotUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 白屏检测任务，检测并上报结果
 */
class WhiteScreenDetector implements Runnable {

    private final WhiteScreenChecker checker;
    /**
     * Set at the start of each run; costTime in reportResult is measured from here.
     */
    private volatile long startTime;
    /**
     * Reset to 0 at each run start. If a strategy calls back synchronously, reportResult stamps it
     * at report time. Otherwise it keeps the value set after detect returned.
     */
    private volatile long endTime;
    /**
     * Strategy chosen by the latest run; destroy releases it.
     */
    private BlankStrategy strategy;
    /**
     * Map last sent by reportCancel, reportResult or reportPageView.
     */
    Map<String, Object> lastReport;

    WhiteScreenDetector(WhiteScreenChecker checker) {
        this.checker = checker;
    }

    /**
     * Each value is read from the checker at report time. isRemote is 1 only when the source
     * equals "net" ignoring case, so a null source gives 0.
     */
    private void fillCommonParams(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        MRNBundle bundle = checker.getBundle();
        if (bundle != null) {
            map.put("bundleName", bundle.name);
            map.put("bundleVersion", bundle.version);
        }
        ComponentInfo component = checker.getComponent();
        if (component != null) {
            map.put("componentName", component.getComponentName());
        }
        ErrorInfo errorInfo = checker.getErrorInfo();
        if (errorInfo != null) {
            map.put("errorCode", errorInfo.getErrorCode());
        }
        map.put("isOnline", MRNDebug.isOnline() ? 1 : 0);
        map.put("isRemote", "net".equalsIgnoreCase(checker.getSource()) ? 1 : 0);
        map.put("ctype", checker.getContainerType());
    }

    /**
     * Cancel events go out only when config allows them. The reason, when non-empty, names the
     * guard or bitmap check that stopped the run.
     */
    private void reportCancel(String reason) {
        if (!WhiteScreenConfig.isReportCancelData()) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        fillCommonParams(map);
        if (!TextUtils.isEmpty(reason)) {
            map.put("reason", reason);
        }
        if (MRNDebug.isDebug()) {
            System.out.println("MRNWhiteScreenChecker reportCancel:" + map);
        }
        BabelLogger.logRealTime(new Log.Builder("")
                .tag("mrn.page.white.screen.cancel.count")
                .optional(map)
                .reportChannel("prism-report-mrn")
                .lv4LocalStatus(true)
                .build());
        lastReport = map;
    }

    /**
     * A failure is logged as a white screen with checkType -1 and no drawing cache, so it always
     * passes the non-white filter in reportResult.
     */
    private void reportFail(boolean hasFirstRender, String reason) {
        reportResult(-1, false, hasFirstRender, true, reason);
    }

    private void reportResult(int checkType, boolean useDrawingCache,
                              boolean hasFirstRender, boolean isWhiteScreen,
                              String reason) {
        // Non-white results are dropped unless config asks for them; white screens and failures
        // are always sent.
        if (!isWhiteScreen && !WhiteScreenConfig.isReportNoWhiteScreen()) {
            return;
        }
        if (checker == null) {
            return;
        }
        // For example, with startTime 1000 and a synchronous callback at 1040, endTime becomes
        // 1040 and costTime 40.
        if (endTime <= 0) {
            endTime = System.currentTimeMillis();
        }
        long costTime = endTime - startTime;

        Map<String, Object> map = new HashMap<>();
        fillCommonParams(map);

        map.put("checkType", checkType);
        map.put("useDrawingCache", useDrawingCache);
        //检测触发时是否已经第一次渲染
        map.put("hasFirstRender", hasFirstRender ? 1 : 0);
        //是否是白屏
        map.put("isWhiteScreen", isWhiteScreen ? 1 : 0);

        map.put("hasExecutedJSBundle", checker.isJsBundleExecuted() ? 1 : 0);
        ViewGroup rootView = checker.getRootView();
        if (rootView != null) {
            map.put("rootViewChildCount", rootView.getChildCount());
        }
        map.put("costTime", costTime);
        if (!TextUtils.isEmpty(reason)) {
            map.put("reason", reason);
        }
        if (MRNDebug.isDebug()) {
            System.out.println("MRNWhiteScreenChecker reportResult:" + map);
        }
        BabelLogger.logRealTime(new Log.Builder("")
                .tag("mrn.page.white.screen.count")
                .optional(map)
                .reportChannel("prism-report-mrn")
                .lv4LocalStatus(true)
                .build());

        lastReport = map;
    }

    public void destroy() {
        if (strategy != null) {
            strategy.destroy();
        }
    }

    public void reportPageView() {
        HashMap<String, Object> map = new HashMap<>();
        fillCommonParams(map);
        if (MRNDebug.isDebug()) {
            System.out.println("MRNWhiteScreenChecker reportPagePv:" + map);
        }
        Log log = new Log.Builder("")
                .tag("mrn.white.screen.page.view.count")
                .optional(map)
                .reportChannel("prism-report-mrn")
                .lv4LocalStatus(true)
                .build();
        // Config chooses between real-time and ordinary logging for page views only; the other two
        // reports are always real-time.
        if (WhiteScreenConfig.isPagePVBabelRT()) {
            BabelLogger.logRealTime(log);
        } else {
            BabelLogger.log(log);
        }
        lastReport = map;
    }

    @Override
    public void run() {
        // Timing restarts on every run, since the same detector is reposted on each resume.
        startTime = System.currentTimeMillis();
        endTime = 0;
        if (checker == null) {
            return;
        }
        MRNBundle bundle = checker.getBundle();
        // A blacklisted bundle or a dead activity ends the run silently, with no report.
        if (bundle != null && WhiteScreenConfig.isBundleBlackListed(bundle.name)) {
            return;
        }

        final Activity activity = checker.getActivity();
        // activity 还存活
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // 获得 rootView。
        final View rootView = checker.getRootView();
        // rootView 还存活
        if (rootView == null) {
            reportCancel("viewNull");
            return;
        }

        //检测View 是否添加到window
        if (!rootView.isAttachedToWindow()) {
            reportCancel("viewNoAttach");
            return;
        }

        //检测View 是否显示
        if (!rootView.isShown()) {
            reportCancel("viewNoShown");
            return;
        }

        // Reported as a failure rather than a cancel: the view is visible but has never drawn
        // content.
        if (!checker.isRendered()) {
            //没有进行过第一次渲染
            reportFail(false, "noRender");
            return;
        }

        // 检测宽高
        if (rootView.getWidth() <= 0 || rootView.getHeight() <= 0) {
            reportFail(true, "viewWhIs0");
            return;
        }

        //对的，我要开始检测了~~~~

        final int checkType = WhiteScreenConfig.getCheckType();
        final boolean useDrawingCache = WhiteScreenConfig.useDrawingCache();
        float screenshotScale = WhiteScreenConfig.getScreenshotScale();
        // A non-positive scale from config falls back to 2.0.
        if (screenshotScale <= 0) {
            screenshotScale = 2.0F;
        }
        // 根据检测类型选择检测策略
        switch (checkType) {
            // Type 3 uses the local strategy. Type 2 uses PixelCopy on API 26 and above, and below
            // that a drawing-cache screenshot when useDrawingCache is set or the local strategy
            // otherwise. Any other value uses a ScreenshotDetector whose fullScreen flag equals
            // useDrawingCache. For example, checkType 2 on API 24 with useDrawingCache false picks
            // LocalBlankStrategy.
            case 3:
                this.strategy = new LocalBlankStrategy();
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= 26) {
                    this.strategy = new PixelCopyStrategy();
                } else {
                    if (useDrawingCache) {
                        this.strategy = new ScreenshotDetector(true, screenshotScale);
                    } else {
                        this.strategy = new LocalBlankStrategy();
                    }
                }
                break;
            default:
                boolean fullScreen = useDrawingCache;
                this.strategy = new ScreenshotDetector(fullScreen, screenshotScale);
                break;
        }

        final boolean usingDrawingCache = useDrawingCache;
        this.strategy.detect(activity.getWindow(), rootView, new BlankStrategy.Callback() {
            @Override
            public void onResult(int result, @Nullable Bitmap bitmap) {
                // useDrawingCache is reported true only when a ScreenshotDetector did the capture,
                // since only that strategy uses the flag; PixelCopy and local results report
                // false.
                boolean fullScreen = false;
                if (strategy instanceof ScreenshotDetector) {
                    fullScreen = usingDrawingCache;
                }
                if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                    // The strategy's result code is appended, so a null bitmap with result 0 gives
                    // "bitmapNull_0".
                    String reason = (bitmap == null ? "bitmapNull" : "bitmapSizeIs0") + "_" + result;
                    reportCancel(reason);
                    return;
                }
                boolean isWhiteScreen = ScreenshotUtils.isWhiteScreen(bitmap);
                // hasFirstRender is 1 here because the render guard above already passed.
                reportResult(checkType, fullScreen, true,
                        isWhiteScreen, null);
            }
        });

        // Only takes effect for cost timing when the callback has not yet reported, i.e. for
        // strategies that answer after detect returns.
        endTime = System.currentTimeMillis();
    }
}
