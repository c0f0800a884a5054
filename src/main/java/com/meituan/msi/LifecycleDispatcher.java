/*
 * Fans each container lifecycle callback out to the API handler, the API dispatcher and the page
 * lifecycle manager, all supplied by MsiEngine.
 */
package com.meituan.msi;

import com.meituan.msi.api.ApiDispatcher;
import com.meituan.msi.api.ApiHandler;
import com.meituan.msi.lifecycle.BaseLifecycleApi;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.view.PageLifecycleManager;

class LifecycleDispatcher extends BaseLifecycleApi implements LifecycleListener {

    private final ApiHandler apiBridge;

    private final ApiDispatcher apiDispatcher;

    private final PageLifecycleManager viewHolder;

    /**
     * All three components must be non-null, because each callback calls them without checks.
     */
    public LifecycleDispatcher(ApiHandler ApiHandler, ApiDispatcher apiDispatcher, PageLifecycleManager pageLifecycleManager) {
        this.apiBridge = ApiHandler;
        this.apiDispatcher = apiDispatcher;
        this.viewHolder = pageLifecycleManager;
    }

    @Override
    public void onCreate() {
        // Every event, onDestroy included, uses the same order: handler, then dispatcher, then
        // page manager, so teardown runs in creation order rather than reversed.
        apiBridge.onCreate();
        apiDispatcher.onCreate();
        viewHolder.onCreate();
    }

    @Override
    public void onResume() {
        apiBridge.onResume();
        apiDispatcher.onResume();
        viewHolder.onResume();
    }

    @Override
    public void onPause() {
        apiBridge.onPause();
        apiDispatcher.onPause();
        viewHolder.onPause();
    }

    @Override
    public void onDestroy() {
        apiBridge.onDestroy();
        apiDispatcher.onDestroy();
        viewHolder.onDestroy();
    }
}
