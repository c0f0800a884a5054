/*
 * Application-wide lifecycle listener that keeps the shared PermissionGuard's top-activity record
 * current: an activity is put when it resumes and removed when it pauses. register hooks the
 * listener into the Application once; if the context passed is an Activity, that activity is
 * recorded at once. Creating any activity makes sure Sys has its activity wrapper, and destroying
 * one drops that activity's handler in SystemPermissionManager.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class GuardLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static volatile GuardLifecycleCallbacks instance;

    private boolean initialized = false;

    private GuardLifecycleCallbacks() {
    }

    /**
     * Double-checked locking on the volatile field yields a single instance per process.
     */
    public static GuardLifecycleCallbacks getInstance() {
        if (instance == null) {
            synchronized (GuardLifecycleCallbacks.class) {
                if (instance == null) {
                    instance = new GuardLifecycleCallbacks();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized together with the initialized flag, so repeated or concurrent calls register
     * the callbacks at most once. If the application context is not an Application, nothing is
     * registered and a later call can try again.
     */
    public synchronized void register(Context context) {
        if (!initialized && context != null && context.getApplicationContext() != null) {
            if (context instanceof Activity) {
                PermissionGuard.InstanceHolder.instance.putTaskTopActivity((Activity) context);
            }

            if (context.getApplicationContext() instanceof Application) {
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
                initialized = true;
            }
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        PermissionGuard.InstanceHolder.instance.removeTaskTopActivity(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        PermissionGuard.InstanceHolder.instance.putTaskTopActivity(activity);
        final SystemPermissionManager systemPermissionManager = SystemPermissionManager.getInstance();
        systemPermissionManager.notifyActivityStopped(activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        PermissionGuard.InstanceHolder.instance.getSys().ensureActivityWrapper();
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        final SystemPermissionManager systemPermissionManager = SystemPermissionManager.getInstance();
        systemPermissionManager.removeActivityHandler(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
