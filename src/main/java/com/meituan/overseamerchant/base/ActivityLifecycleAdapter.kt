/*
 * Gives every ActivityLifecycleCallbacks method an empty body, so a subclass overrides only the
 * events it needs. It also adds four app-level hooks: first activity created, all activities
 * destroyed, foreground and background. Nothing in this class calls those hooks.
 * ActivityLifecycleDispatcher calls them from its activity counters when a registered callback is
 * of this type.
 */
package com.meituan.overseamerchant.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 应用全局无死角生命周期回调默认方法实现抽象类，便于实现各回调时，只复写关心方法
 */
abstract class ActivityLifecycleAdapter: Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * 在应用Activity组件创建后被第一次rise，可用于在Activity完成初始化后，做业务回调回调
     * @param activity
     */
    open fun onFirstActivityCreated(activity: Activity) {}

    /**
     * 在所有应用Activity组件销毁后，会rise本回调，可做应用全局资源回收
     */
    open fun onAllActivitiesDestroyed() {}

    /**
     * 在应用进入前台后回调
     * @param activity
     */
    open fun onAppForeground(activity: Activity) {}

    /**
     * 在应用进入后台后回调
     * @param activity
     */
    open fun onAppBackground(activity: Activity) {}
}
