/*
 * Static entry points that forward to the behavior classes: closing a fragment clears its tracked
 * views and then calls BehaviorBootstrap.start, token appending goes to the collector singleton,
 * and the two reset calls either untrack one activity or wipe all behavior state.
 */
package com.meituan.android.yoda.model.behavior;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.model.behavior.collection.BehaviorCollector;

import java.util.HashMap;

/**
 * 对外的 facade
 *
 */
public class BehaviorFacade {
    public static void onFragmentClose(FragmentActivity activity) {
        // 清理行为
        FragmentBehaviorCleaner.clearFragmentBehavior(activity);

        BehaviorBootstrap.start();
    }

    public static void appendToken(@NonNull HashMap<String, String> params) {
        BehaviorCollector.getInstance().appendTokenParams(params);
    }

    public static void resetFragment(FragmentActivity activity) {
        FragmentBehaviorCleaner.resetFragment(activity);
    }

    public static void resetAllBehavior() {
        BehaviorResetter.resetAll();
    }
}
