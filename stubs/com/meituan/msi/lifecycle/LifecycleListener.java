// Stand-in for the MSI SDK's LifecycleListener: the container's lifecycle.
package com.meituan.msi.lifecycle;

public interface LifecycleListener {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    /** The app came to the foreground; a listener that has nothing to do there ignores it. */
    default void onForeground() {
    }

    default void onBackground() {
    }

    default void onIdle() {
    }
}
