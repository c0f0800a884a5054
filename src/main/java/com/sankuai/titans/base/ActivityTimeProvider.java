/*
 * Supplies page time to the web layer by forwarding every getTime call to an injected TimeSource,
 * so the clock can be swapped without changing callers.
 */
package com.sankuai.titans.base;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.sankuai.titans.protocol.webcompat.TimeProvider;

class ActivityTimeProvider implements TimeProvider {

    interface TimeSource {
        long currentTime();
    }

    private Activity activity;

    private TimeSource timeSource;

    public ActivityTimeProvider(Activity activity, @NonNull TimeSource timeSource) {
        this.activity = activity;
        this.timeSource = timeSource;
    }

    @Override
    public long getTime() {
        return timeSource.currentTime();
    }
}
