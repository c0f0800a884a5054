/*
 * Registers itself with the application on construction and passes each platform lifecycle event
 * to a list of callbacks that can be added or removed at runtime. Every event first copies the
 * list under its lock and then walks the copy, so a callback may register or unregister while an
 * event is being dispatched. Two counters track created and started activities, and their
 * transitions through zero decide when the extra ActivityLifecycleAdapter hooks fire.
 */
package com.meituan.overseamerchant.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

/**
 * 设计目标：
 * 1. 支持动态注册和解除各种ActivityLifecycleCallbacks
 */
class ActivityLifecycleDispatcher(application: OsmMerchantApplication) : Application.ActivityLifecycleCallbacks {
    private val callbacks = LinkedList<Application.ActivityLifecycleCallbacks>()
    /**
     * Number of activities created and not yet destroyed; reaching 0 on destroy fires
     * onAllActivitiesDestroyed.
     */
    private var createdCnt = 0
    /**
     * Number of activities started and not yet stopped; 0→1 means foreground and 1→0 means
     * background.
     */
    private var startedCnt = 0

    init{
        application.registerCallbackSuper(this)
    }

    /**
     * Returns null rather than an empty array, so each dispatcher method skips its loop when no
     * callback is registered.
     */
    private fun snapshotCallbacks(): Array<Application.ActivityLifecycleCallbacks>?{
        synchronized(callbacks){
            if (callbacks.isNotEmpty()) {
                return callbacks.toTypedArray()
            }
            return null
        }
    }

    fun registerCallbacks(lifecycleCallbacks: Application.ActivityLifecycleCallbacks) {
        synchronized(callbacks) {
            callbacks.add(lifecycleCallbacks)
        }
    }

    fun unregisterCallbacks(lifecycleCallbacks: Application.ActivityLifecycleCallbacks) {
        synchronized(callbacks) {
            callbacks.remove(lifecycleCallbacks)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        snapshotCallbacks()?.forEach { it.onActivityPaused(activity) }
    }

    override fun onActivityStarted(activity: Activity) {
        // Two activities started give 1 then 2, and only the first start fires onAppForeground; an
        // activity switch starts the new activity before stopping the old one, so the count does
        // not pass through 0.
        if (startedCnt < 1) {
            startedCnt = 1
        } else {
            startedCnt += 1
        }
        snapshotCallbacks()?.forEach {
            it.onActivityStarted(activity)
            if (startedCnt == 1 && it is ActivityLifecycleAdapter) {
                it.onAppForeground(activity)
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Clamped at 0 so an unmatched stop cannot push the count negative; when it lands on 0
        // each adapter gets onAppBackground.
        startedCnt = if (startedCnt < 1) {0}else{startedCnt - 1}
        snapshotCallbacks()?.forEach {
            it.onActivityStopped(activity)
            if(startedCnt == 0 && it is ActivityLifecycleAdapter) {
                it.onAppBackground(activity)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        snapshotCallbacks()?.forEach { it.onActivityResumed(activity) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clamped like startedCnt, so extra destroy events still leave the count at 0 and fire
        // onAllActivitiesDestroyed again.
        createdCnt -= 1
        if (createdCnt < 0) {
            createdCnt = 0
        }
        snapshotCallbacks()?.forEach{
            it.onActivityDestroyed(activity)
            if (createdCnt == 0) {
                if (it is ActivityLifecycleAdapter) {
                    it.onAllActivitiesDestroyed()
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {
        snapshotCallbacks()?.forEach { it.onActivitySaveInstanceState(activity, state) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The count is captured before the increment, so onFirstActivityCreated fires only when no
        // other activity exists, and fires again after all have been destroyed.
        val createOrder = createdCnt
        createdCnt += 1
        snapshotCallbacks()?.forEach {
            it.onActivityCreated(activity, savedInstanceState)
            if (createOrder == 0) {
                if (it is ActivityLifecycleAdapter) {
                    it.onFirstActivityCreated(activity)
                }
            }
        }
    }
}
