// Stand-in for the MSI SDK's ApiDispatcher: tells the container's JS side of its lifecycle through
// the event dispatcher.
package com.meituan.msi.api;

import com.meituan.msi.MsiEngine;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.LifecycleListener;

public class ApiDispatcher implements LifecycleListener {
    private final EventDispatcher eventDispatcher;

    public ApiDispatcher(MsiEngine.ContainerContext containerContext, EventDispatcher eventDispatcher,
                         ApiRegistry apiRegistry, ApiHandler apiHandler) {
        this.eventDispatcher = eventDispatcher;
    }

    @Override
    public void onCreate() {
        eventDispatcher.publishData("onCreate", null);
    }

    @Override
    public void onResume() {
        eventDispatcher.publishData("onResume", null);
    }

    @Override
    public void onPause() {
        eventDispatcher.publishData("onPause", null);
    }

    @Override
    public void onDestroy() {
        eventDispatcher.publishData("onDestroy", null);
    }
}
