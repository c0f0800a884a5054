/*
 * Collects the page state a white-screen check needs and decides when that check runs. attach
 * stores the activity and root view behind weak references, along with the bundle, component and
 * container. onBundleLoaded records that loading ended and whether the JS bundle ran, then
 * schedules a detector. onResume reports a page view and reschedules, while onPause and onDestroy
 * cancel any pending run. The detector reads every field back through the getters when it runs, so
 * values passed to setErrorInfo, setSource and markRendered before the delay expires appear in its
 * report.
 */
package com.meituan.android.mrn.whitescreen;

import android.app.Activity;

import com.facebook.react.ReactRootView;
import com.meituan.android.mrn.config.ErrorInfo;
import com.meituan.android.mrn.config.horn.WhiteScreenConfig;
import com.meituan.android.mrn.container.PageContainer;
import com.meituan.android.mrn.debug.MRNDebug;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.router.ComponentInfo;
import com.meituan.android.mrn.utils.HandlerUtils;

import java.lang.ref.WeakReference;

/**
 * Description：白屏检测 管理类
 */
public class WhiteScreenChecker {

    private ErrorInfo errorInfo;
    /**
     * Held weakly so a pending detector does not keep the view alive; getRootView returns null
     * once the view is collected.
     */
    private WeakReference<ReactRootView> rootViewRef;
    private ComponentInfo component;
    private MRNBundle bundle;
    private WeakReference<Activity> activityRef;
    /**
     * Set by markRendered and read at detection time to tell a page that never rendered apart from
     * one that can be checked.
     */
    private boolean rendered = false;
    /**
     * Until this is true, scheduleDetector only creates the detector and reports page views; it
     * posts nothing.
     */
    private boolean endBundleLoaded = false;
    private boolean executed = false;
    private String source;


    private WhiteScreenDetector detector;
    private PageContainer container;

    /**
     * Drops the pending post and lets the detector release its current strategy; the detector
     * object itself is kept, so a later scheduleDetector reuses it.
     */
    private void cancelDetector() {
        if (detector != null) {
            HandlerUtils.removeCallbacks(detector);
            detector.destroy();
        }
    }

    /**
     * Bundle 加载结束后，调度白屏检测任务
     */
    public void onBundleLoaded(boolean executed) {
        endBundleLoaded = true;
        this.executed = executed;
        scheduleDetector(false);
    }

    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public MRNBundle getBundle() {
        return bundle;
    }

    public String getContainerType() {
        // Falls back to "unknown" when attach has not supplied a container.
        return container == null ? "unknown" : container.getContainerType();
    }

    public ComponentInfo getComponent() {
        return component;
    }

    public ReactRootView getRootView() {
        if (rootViewRef != null) {
            return rootViewRef.get();
        }
        return null;
    }

    public String getSource() {
        return source;
    }

    public boolean isJsBundleExecuted() {
        return executed;
    }


    public void attach(Activity activity, MRNBundle bundle,
                       ComponentInfo component, ReactRootView rootView, PageContainer container) {
        this.bundle = bundle;
        this.component = component;
        this.rootViewRef = new WeakReference<>(rootView);
        this.activityRef = new WeakReference<>(activity);
        this.container = container;
    }

    public boolean isRendered() {
        return rendered;
    }

    public void onPause() {
        cancelDetector();
    }

    public void onDestroy() {
        cancelDetector();
    }

    public void onResume() {
        scheduleDetector(true);
    }


    public void scheduleDetector(boolean isFromOnResume) {
        boolean enable = WhiteScreenConfig.isWhiteScreenEnabled();
        if (MRNDebug.isDebug()) {
            System.out.println("MRNWhiteScreenChecker scheduleDetector" +
                    " isFromOnResume=" + isFromOnResume +
                    "; enable=" + enable +
                    "; endBundleLoaded=" + endBundleLoaded);
        }
        if (!enable) {
            return;
        }
        if (detector == null) {
            // init detector
            detector = new WhiteScreenDetector(this);
        }
        // Page views are counted on every resume while detection is enabled, even before loading
        // has ended.
        if (isFromOnResume) {
            detector.reportPageView();
        }
        if (!endBundleLoaded) {
            return;
        }

        // Clearing any earlier post first means repeated calls, such as onBundleLoaded followed by
        // onResume, restart the delay instead of queuing a second detection.
        HandlerUtils.removeCallbacks(detector);

        HandlerUtils.postDelayed(detector,
                WhiteScreenConfig.getDetectionTimeout());
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void markRendered() {
        rendered = true;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
