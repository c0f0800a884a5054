/*
 * Installs touch-listener proxies across a view tree so touches are reported to the native UI
 * check. An entry point takes a view, or an activity (starting at its window's decor view),
 * flattens the tree, removes duplicates and calls watch on each view. watch asks the bridge for
 * the view's current listener, wraps it in an OnTouchListenerProxy and hands the proxy back to the
 * bridge to install. getUiAutomatorClickCount separately reads a count from the bridge.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.detection.uiautomator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.mtguard.wtscore.plugin.detection.Env;
import com.meituan.android.common.mtguard.wtscore.plugin.detection.EnvCheck;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Processor {
    public static void uiAutomatorDetection(View view) {
        addToWatch(view);
    }

    public static void uiAutomatorDetection(Activity activity) {
        addToWatch(activity);
    }

    public static int getUiAutomatorClickCount() {
        Object[] arr = null;
        // An empty params array yields the bridge arguments {Env.UI_COUNT.which}. A null result
        // maps to 0.
        arr = EnvCheck.checkEnvWithParams(Env.UI_COUNT, new Object[]{});
        int result = 0;
        if (arr != null) {
            result = (int) arr[0];
        }
        return result;
    }

    // 收集所有子孙view；没有子view的view只返回其自身
    private static List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            // The root group is listed only when it has no children; otherwise only its
            // descendants are listed.
            if (vp.getChildCount() == 0) {
                allchildren.add(view);
            }
            // Each child is added and then recursed into, and a leaf child adds itself again
            // during the recursion, so the list holds duplicates. For example, a group with one
            // TextView yields [tv, tv]; addToWatch removes the duplicates.
            for (int i = 0; i < vp.getChildCount(); i++) {
                View child = vp.getChildAt(i);
                allchildren.add(child);
                allchildren.addAll(getAllChildViews(child));
            }
        } else {
            allchildren.add(view);
        }
        return allchildren;
    }

    private static List<View> getAllChildViews(Activity activity) {
        View view = activity.getWindow().getDecorView();
        return getAllChildViews(view);
    }

    // 用代理包装view当前的触摸监听器
    private static void watch(View view) {
        // The bridge returns the view's current touch listener in slot 0. If the bridge returns
        // null, nothing is installed; a null listener leaves the proxy with no delegate.
        Object[] tmp = EnvCheck.checkEnvWithParams(Env.UI_GET_LISTENER, new Object[]{view});
        if (tmp != null) {
            OnTouchListenerProxy proxy = new OnTouchListenerProxy();
            View.OnTouchListener listener = (View.OnTouchListener) tmp[0];
            proxy.setOnTouchListener(listener);
            EnvCheck.checkEnvWithParams(Env.UI_PROXY, new Object[]{view, proxy});
        }
    }

    private static void addToWatch(View view) {
        if (view != null) {
            List<View> allChildViews = getAllChildViews(view);
            if (allChildViews != null) {
                // Passing the list through a HashSet drops the duplicates from getAllChildViews,
                // but views are then watched in hash order rather than tree order.
                Set<View> set = new HashSet<>(allChildViews);
                allChildViews.clear();
                allChildViews.addAll(set);
                for (View childView : allChildViews) {
                    watch(childView);
                }
            }
        }
    }


    private static void addToWatch(Activity activity) {
        if (activity != null) {
            List<View> allChildViews = getAllChildViews(activity);
            if (allChildViews != null) {
                Set<View> set = new HashSet<>(allChildViews);
                allChildViews.clear();
                allChildViews.addAll(set);
                for (View childView : allChildViews) {
                    watch(childView);
                }
            }
        }
    }
}
