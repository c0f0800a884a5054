// Stand-in for the image SDK's lifecycle lookup: one Lifecycle per Activity; none for a context
// that is no Activity.
package com.dianping.imagemanager.utils.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Map;
import java.util.WeakHashMap;

public class LifecycleRetriever {

    private static final Map<Activity, Lifecycle> lifecycles = new WeakHashMap<>();

    public static synchronized Lifecycle get(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        Lifecycle lifecycle = lifecycles.get(activity);
        if (lifecycle == null) {
            lifecycle = new Lifecycle(activity);
            lifecycles.put(activity, lifecycle);
        }
        return lifecycle;
    }

    static synchronized void forget(Activity activity) {
        lifecycles.remove(activity);
    }
}
