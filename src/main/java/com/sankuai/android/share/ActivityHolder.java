/*
 * Holds an Activity through a weak reference inside an SdkExecutable callback, so the holder alone
 * does not keep that Activity reachable.
 */
package com.sankuai.android.share;

import android.app.Activity;

import com.meituan.android.sdkmanager.SdkExecutable;

import java.lang.ref.WeakReference;

public class ActivityHolder extends SdkExecutable.Callback {

    private final WeakReference<Activity> activityRef;

    public ActivityHolder(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
