/*
 * Contract for components that follow activity starts and stops and report a frame rate.
 */
package com.meituan.metrics.sampler;

import android.app.Activity;

public interface ActivityListener {

    void stop();

    double getFps();

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);
}
