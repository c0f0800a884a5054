/*
 * Base WhiteScreenEnvironment that turns a WhiteScreenConfig into the timing, scale and threshold
 * values the checker asks for. It also posts work to the main thread and exposes the logger.
 * Seconds in the config become milliseconds here. The callback is set after construction by
 * WhiteScreenMonitor.attach, and subclasses use it to end detection early.
 */
package com.sankuai.titans.adapter.base.observers.white;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.sankuai.titans.adapter.base.white.WhiteScreenEnvironment;
import com.sankuai.titans.adapter.base.white.WhiteScreenLogger;

import java.lang.ref.WeakReference;

public class WhiteDetector extends WhiteScreenEnvironment {
    protected final WhiteScreenConfig config;
    protected final long startTime;
    protected final WhiteScreenLogger listener;
    protected final WeakReference<Activity> activityRef;
    protected WhiteScreenMonitor.DetectorCallback callback;

    public WhiteDetector(WhiteScreenConfig config, WhiteScreenLogger reporter, long startTime, WeakReference<Activity> activityRef) {
        this.config = config;
        this.startTime = startTime;
        this.listener = reporter;
        this.activityRef = activityRef;
    }

    @Override
    public long getDelay() {
        // Remaining wait measured from the start time. For example, 5 s configured and 1200 ms
        // elapsed give 5000 - 1200 = 3800 ms; once more than the wait has passed, the value is
        // negative.
        return (long) (config.detectionWaitTime * 1000) - (System.currentTimeMillis() - startTime);
    }

    @Override
    public void post(Runnable runnable) {
        // A new main-looper Handler is created on each call, so runnables run on the UI thread
        // whatever thread posts them.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @NonNull
    @Override
    public WhiteScreenLogger getLogger() {
        return listener;
    }

    @Override
    public Pair<Float, Float> getScale() {
        // The same factor is used for both axes.
        return new Pair<>((float) config.screenShotScale, (float) config.screenShotScale);
    }

    @Override
    public long getIdleTimeout() {
        // 0.1 s becomes 100 ms; the cast drops any fraction of a millisecond.
        return (long) (config.idleWaitingTime * 1000);
    }

    @Override
    public double getWhiteRatioThreshold() {
        return config.whiteRatio;
    }

    public void setCallback(WhiteScreenMonitor.DetectorCallback callback) {
        this.callback = callback;
    }
}
