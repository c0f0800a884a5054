/*
 * Clears the static behavior-tracking state in one call: the collector's buffers and singleton,
 * the snapshot, touch and view helpers, and the static state of each entry type.
 */
package com.meituan.android.yoda.model.behavior;

import com.meituan.android.yoda.model.behavior.collection.BehaviorCollector;
import com.meituan.android.yoda.model.behavior.entry.MultiTouchEntry;
import com.meituan.android.yoda.model.behavior.entry.ScrollEntry;
import com.meituan.android.yoda.model.behavior.entry.TextInputEntry;
import com.meituan.android.yoda.model.behavior.entry.TouchEntry;
import com.meituan.android.yoda.model.behavior.tool.BehaviorSnapshotter;
import com.meituan.android.yoda.model.behavior.tool.BehaviorViewHelper;
import com.meituan.android.yoda.model.behavior.tool.TouchBehaviorHelper;

/**
 * 将用户行为数据进行重置
 *
 */
class BehaviorResetter {
    public static void resetAll() {
        // Runs first; the collector's reset also drops its singleton, so the next getInstance
        // builds a fresh collector with recording enabled and no start time.
        BehaviorCollector.getInstance().reset();
        BehaviorSnapshotter.reset();
        TouchBehaviorHelper.reset();
        BehaviorViewHelper.reset();
        TouchEntry.reset();
        TextInputEntry.reset();
        MultiTouchEntry.reset();
        ScrollEntry.reset();
    }
}
