/*
 * Adapts ScreenshotUtils to the BlankStrategy interface. detect captures the root view
 * synchronously at the given scale, through the drawing cache when fullScreen is set and by direct
 * capture otherwise. It hands the bitmap to the callback with result 0 before returning. destroy
 * has nothing to release.
 */
package com.meituan.android.mrn.whitescreen.screenshot;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.meituan.android.common.weaver.impl.blank.BlankStrategy;

public class ScreenshotDetector implements BlankStrategy {

    private final boolean fullScreen;
    private float scale;

    public ScreenshotDetector(boolean fullScreen, float scale) {
        this.fullScreen = fullScreen;
        this.scale = scale;
    }

    @Override
    public void detect(@NonNull Window window, @NonNull View rootView, @NonNull final BlankStrategy.Callback listener) {
        Bitmap bitmap = fullScreen ?
                ScreenshotUtils.captureWithDrawingCache(rootView, false, scale) :
                ScreenshotUtils.capture(rootView, false, scale);
        listener.onResult(0, bitmap);
    }

    @Override
    public void destroy() {
    }
}
