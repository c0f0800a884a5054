package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.meituan.android.singleton.ContextSingleton;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the app is in the foreground (some Activity started), and who is told when it goes to
 * the foreground or the background. It watches the Application it is started with, or else the
 * one the app's context singleton holds.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    public interface ForegroundListener {
        void onForeground();
    }

    public interface BackgroundListener {
        void onBackground();
    }

    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private final CopyOnWriteArrayList<ForegroundListener> foregroundListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<BackgroundListener> backgroundListeners = new CopyOnWriteArrayList<>();
    private Application application;
    private int startedActivities;

    public static AppStateMonitor getInstance() {
        if (INSTANCE.application == null) {
            Context context = ContextSingleton.getInstance();
            if (context instanceof Application) {
                INSTANCE.init((Application) context);
            }
        }
        return INSTANCE;
    }

    public synchronized void init(Application app) {
        if (application == null && app != null) {
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public synchronized boolean isForeground() {
        return startedActivities > 0;
    }

    public void registerForegroundListener(ForegroundListener listener) {
        foregroundListeners.addIfAbsent(listener);
    }

    public void registerBackgroundListener(BackgroundListener listener) {
        backgroundListeners.addIfAbsent(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean toForeground;
        synchronized (this) {
            toForeground = startedActivities++ == 0;
        }
        if (toForeground) {
            for (ForegroundListener l : foregroundListeners) {
                l.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean toBackground;
        synchronized (this) {
            toBackground = startedActivities > 0 && --startedActivities == 0;
        }
        if (toBackground) {
            for (BackgroundListener l : backgroundListeners) {
                l.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
