// Stand-in for the image SDK's page-lifecycle hook: told when the page that shows a view starts,
// stops and is destroyed.
package com.dianping.imagemanager.utils.lifecycle;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
