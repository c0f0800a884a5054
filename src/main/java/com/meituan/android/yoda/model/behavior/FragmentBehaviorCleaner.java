/*
 * Prepares an activity's views for behavior capture. It marks the page start time, tracks the
 * activity, passes each current fragment's view and the content root to ViewBehaviorCleaner, and
 * installs window callbacks on the activity and on dialog fragment windows. A fragment lifecycle
 * callback, kept per activity in a weak map, repeats the fragment handling for views created
 * later. Fragments added after the call are therefore covered as well.
 */
package com.meituan.android.yoda.model.behavior;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.meituan.android.yoda.model.behavior.collection.BehaviorCollector;
import com.meituan.android.yoda.model.behavior.tool.BehaviorViewHelper;
import com.meituan.android.yoda.model.behavior.tool.ViewBehaviorCleaner;
import com.meituan.android.yoda.model.behavior.tool.WindowHooks;
import com.meituan.android.yoda.util.ContextUtils;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 遍历 {@link FragmentActivity} 所有用户行为相关的 {@link View} 并清理, 另外
 * 标记页面启动时间.
 *
 * <p>覆盖情况如下:
 *
 * <li>{@link DialogFragment} 检测</li>
 *
 * <li>内嵌 {@link Fragment} 控件检测</li>
 *
 */
class FragmentBehaviorCleaner {
    /**
     * Weak keys let a destroyed activity and its callback be collected; the stored callback is the
     * one unregistered when the same activity is processed again.
     */
    private static final Map<FragmentActivity, FragmentManager.FragmentLifecycleCallbacks> sLifecycleCallbacks =
            new WeakHashMap<>();

    /**
     * 对 {@link FragmentActivity} 下的所有相关用户行为控件进行清理
     *
     */
    static void clearFragmentBehavior(FragmentActivity activity) {
        // An invalid activity returns before any start mark, tracking or callback registration, so
        // nothing is recorded for it.
        if (ContextUtils.isActivityInvalid(activity)) {
            return;
        }

        // 标记启动时间
        BehaviorCollector.getInstance().markStart();

        BehaviorViewHelper.track(activity);

        // 正向遍历Fragment View
        try {
            // Any exception thrown here is swallowed so the fragment walk below still runs.
            activity.getSupportFragmentManager().d();
        } catch (Exception ignored) {
        }
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // A null fragment list is skipped, leaving only the content view and window to be handled.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                clearFragmentViews(fragment);
            }
        }
        // 监听对Fragment View的更改
        FragmentManager.FragmentLifecycleCallbacks previous = sLifecycleCallbacks.get(activity);
        // Removing the earlier callback keeps one listener per activity, so calling this twice
        // does not clean each new fragment view twice.
        if (previous != null) {
            activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(previous);
        }
        FragmentManager.FragmentLifecycleCallbacks callbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                clearFragmentViews(f);
            }
        };
        // The true flag makes the callback fire for nested child fragments too.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(callbacks, true);
        sLifecycleCallbacks.put(activity, callbacks);

        // 处理 content RootView
        clearView(activity.findViewById(android.R.id.content));

        WindowHooks.installCallback(activity.getWindow());
    }

    private static void clearFragmentViews(Fragment fragment) {
        if (fragment != null) {
            ViewBehaviorCleaner.clean(fragment.getView());
            // A dialog fragment shows in its own window, which needs its own callback besides the
            // activity's.
            if (fragment instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                // The dialog can be absent, for example when the fragment's dialog has not been
                // created yet, in which case no hook is installed.
                if (dialog != null)
                    WindowHooks.installCallback(dialog.getWindow());
            }
        }
    }

    static void clearView(View v) {
        ViewBehaviorCleaner.clean(v);
    }

    public static void resetFragment(FragmentActivity activity) {
        BehaviorViewHelper.untrack(activity);
    }
}
