// Stand-in for the MSI SDK's BaseLifecycleApi: container and page lifecycle hooks, each a no-op
// until a subclass overrides it.
package com.meituan.msi.lifecycle;

public abstract class BaseLifecycleApi {
    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onPageCreate() {
    }

    public void onPageResume() {
    }

    public void onPagePause() {
    }

    public BaseLifecycleApi asBaseApi() {
        return this;
    }
}
