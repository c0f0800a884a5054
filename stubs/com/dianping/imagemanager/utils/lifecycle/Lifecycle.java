// Stand-in for the image SDK's page lifecycle: relays one Activity's start, stop and destroy to
// its listeners, through the application's activity callbacks.
package com.dianping.imagemanager.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Lifecycle implements Application.ActivityLifecycleCallbacks {

    private final Activity activity;
    private final Set<LifecycleListener> listeners = new CopyOnWriteArraySet<>();

    Lifecycle(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity a) {
        if (a == activity) {
            for (LifecycleListener listener : listeners) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity a) {
        if (a == activity) {
            for (LifecycleListener listener : listeners) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a == activity) {
            a.getApplication().unregisterActivityLifecycleCallbacks(this);
            LifecycleRetriever.forget(a);
            for (LifecycleListener listener : listeners) {
                listener.onDestroy();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
