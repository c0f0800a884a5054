/*
 * Fans activity lifecycle, touch and response events out to two listeners, LaggyResponseTracker
 * and ResponseReporter, calling each only while its isEnabled returns true. The constructor
 * registers for activity lifecycle and foreground/background callbacks, and creates a
 * TouchFrameMonitor, only if at least one listener was enabled at that moment. On resume, a native
 * activity is announced as a page enter keyed by class name and hash code, while a cross-stack
 * activity becomes a ResponseModel passed to onRecordModel. In both cases the touch listener is
 * then registered for the activity. Pause resets the reporter's stack to native, and background
 * flushes the tracker's pending record.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;

import com.meituan.android.common.metricx.helpers.AppStateMonitor;
import com.meituan.metrics.laggy.respond.model.ResponseModel;
import com.meituan.metrics.lifecycle.ActivityLifecycleListener;
import com.meituan.metrics.lifecycle.LifecycleManager;
import com.meituan.metrics.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public final class RespondLaggyManager implements ActivityLifecycleListener, AppStateMonitor.AppStateListener {
    // 只一个实例
    private static volatile RespondLaggyManager instance;
    /**
     * Filled once in the constructor, tracker first, then reporter; every dispatch walks them in
     * this order.
     */
    private final List<ResponseListener> listeners = new ArrayList<>();
    /**
     * Cached at construction and returned by isEnabled; onActivityResumed rechecks the listeners
     * live instead.
     */
    private final boolean anyEnabled;
    //frame 机制
    private final TouchFrameMonitor touchMonitor;

    private RespondLaggyManager() {
        listeners.add(LaggyResponseTracker.getInstance());
        listeners.add(ResponseReporter.getInstance());
        this.anyEnabled = this.checkAnyEnabled();
        if (anyEnabled) {
            this.touchMonitor = new TouchFrameMonitor();
            // 监听activity resume
            LifecycleManager.getInstance().register(this);
            // 监听前后台
            AppStateMonitor.getInstance().register(this, false);
        } else {
            this.touchMonitor = null;
        }
    }

    /**
     * A native activity only becomes a page enter; a cross-stack one carries page name, params and
     * category in a model, and no page enter is sent for it.
     */
    private void dispatchActivity(Activity activity) {
        // cross stack activity
        String category = ActivityUtils.getPageCategory(activity);
        // native activity
        if (!isCrossStack(category)) {
            // enter 中的key 用activity path
            for (ResponseListener listener : listeners) {
                if (listener.isEnabled()) {
                    // The key is the class name, while cross-stack pages use the page name from
                    // ActivityUtils.
                    listener.onPageEnter(activity.getClass().getName(), activity.hashCode());
                }
            }

            return;
        }
        // add info stack page
        ResponseModel.Builder builder = new ResponseModel.Builder();
        builder.setPageName(ActivityUtils.getPageName(activity));
        builder
                .setParams(ActivityUtils.getPageParamsAsStrings(activity, "response"))
                .setCategory(category);
        ResponseModel rm = builder.build();
        for (ResponseListener listener : listeners) {
            if (listener.isEnabled()) {
                // tracker模块不需要中间数据
                listener.onRecordModel(rm);
            }
        }
    }

    /**
     * The non-short-circuit | evaluates every listener's isEnabled; the result is true if any
     * listener returns true.
     */
    private boolean checkAnyEnabled() {
        boolean anyEnabled = false;
        for (ResponseListener listener : listeners) {
            anyEnabled = anyEnabled | listener.isEnabled();
        }
        return anyEnabled;
    }

    public static RespondLaggyManager getInstance() {
        if (instance == null) {
            synchronized (RespondLaggyManager.class) {
                if (instance == null) {
                    instance = new RespondLaggyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Exactly four category strings count as cross-stack; null or any other value is treated as
     * native.
     */
    public static boolean isCrossStack(String category) {
        return "mp-native".equals(category) ||
                "react-native".equals(category) ||
                "mp-webview".equals(category) ||
                "msc".equals(category);
    }

    public  void dispatchResponse(int activityHash, ResponseModel model) {
        for (ResponseListener listener : listeners) {
            if (listener.isEnabled()) {
                listener.onResponseModel(activityHash, model);
            }
        }
    }

    public  void dispatchResponseBegin(int activityId, long responseId) {
        for (ResponseListener listener : listeners) {
            if (listener.isEnabled()) {
                listener.onResponseBegin(activityId, responseId);
            }
        }
    }

    public  void dispatchResponseEnd(int activityId, long responseId) {
        for (ResponseListener listener : listeners) {
            if (listener.isEnabled()) {
                listener.onResponseEnd(activityId, responseId);
            }
        }
    }

    public boolean isEnabled() {
        return anyEnabled;
    }

    /**
     * TouchFrameMonitor passes the ACTION_UP event time as life, and passes the same value again
     * to dispatchNativeEnd.
     */
    void dispatchNativeBegin(int activityId, long life) {
        for (ResponseListener listener : listeners) {
            if (listener.isEnabled()) {
                listener.onNativeResponseBegin(activityId, life);
            }
        }
    }

    void dispatchNativeEnd(int activityId, long life) {
        for (ResponseListener listener : listeners) {
            if (listener.isEnabled()) {
                listener.onNativeResponseEnd(activityId, life);
            }
        }
    }

    /**
     * Runs whether or not any listener is enabled; the next resume sets the stack again through
     * onPageEnter or onRecordModel.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        ResponseReporter.resetToNative();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    /**
     * touchMonitor is null when nothing was enabled at construction, so a listener enabled later
     * still gets page events but no touch timing.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == null || !this.checkAnyEnabled()) {
            return;
        }
        dispatchActivity(activity);
        if (touchMonitor != null) {
            touchMonitor.register(activity);
        }
    }

    /**
     * Without this, a page left by going to background would wait for the next page enter to be
     * reported.
     */
    @Override
    public void onBackground() {
        //进入后台 触发一下
        LaggyResponseTracker.getInstance().flushPending();
    }

}
