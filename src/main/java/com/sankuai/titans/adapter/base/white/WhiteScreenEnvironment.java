/*
 * Settings and hooks the host supplies for a check: ratio threshold, delay, idle timeout, logger,
 * a posting target and bitmap scale, plus overridable region and screenshot gates.
 */
package com.sankuai.titans.adapter.base.white;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Pair;

public abstract class WhiteScreenEnvironment {

    public abstract double getWhiteRatioThreshold();

    public abstract long getDelay();

    public abstract long getIdleTimeout();

    @NonNull
    public abstract WhiteScreenLogger getLogger();

    public abstract void post(Runnable runnable);

    /**
     * Per-axis bitmap scale; ScreenshotState cancels unless both values lie in 0 to 1.
     */
    public abstract Pair<Float, Float> getScale();

    /**
     * Null makes AnalyzeState scan the whole bitmap; a rect is in view coordinates and is
     * multiplied by getScale.
     */
    public Rect getVisibleRect() {
        return null;
    }


    public boolean isScreenshotAllowed() {
        // 总开关，是否允许截屏
        return true;
    }

    /**
     * Read on the posting thread's first idle pass; returning false cancels with "should not
     * screenshot".
     */
    public boolean isScreenshotReady() {
        return true;
    }
}
