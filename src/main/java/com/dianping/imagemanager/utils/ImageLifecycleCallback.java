/*
 * Deprecated callback contract reporting measured size changes, plus start and end events.
 */
package com.dianping.imagemanager.utils;

@Deprecated
public interface ImageLifecycleCallback {
    void onSizeChanged(int measuredWidth, int measuredHeight);

    void onStart();

    void onEnd();
}
