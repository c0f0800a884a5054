// Stand-in for the MSI SDK's LifecycleListener: the container's lifecycle.
package com.meituan.msi.lifecycle;

public interface LifecycleListener {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
