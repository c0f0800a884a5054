/*
 * Holds process-wide settings in static fields: the application context, the app info provider,
 * log level, debug flags and the initialized flag that MsiEngine checks before running setup.
 */
package com.meituan.msi;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.msi.api.setting.SettingManager;
import com.meituan.msi.defaultcontext.DefaultContext;
import com.meituan.msi.interceptor.MsiInterceptor;
import com.meituan.msi.location.LocationProvider;
import com.meituan.msi.provider.AppInfoProvider;

public class MsiEnvironment {
    private static int logLevel = -1;
    private static AppInfoProvider infoProvider;
    /**
     * Volatile so the unsynchronized checks in setAppContext and getAppContext see a context that
     * was stored under the lock.
     */
    private static volatile Context appContext;

    //拦截器
    private static MsiInterceptor interceptor;
    private static SettingManager settingProvider;
    private static LocationProvider locationProvider;
    //debug开关
    private static boolean debugFlag;
    private static boolean flag;
    //初始化标记
    private static volatile boolean initialized;

    public synchronized static MsiInterceptor getInterceptor() {
        return interceptor;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    @NonNull
    public static Context getAppContext() {
        return appContext;
    }

    public static DefaultContext getDefaultContext() {
        return null;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public synchronized static SettingManager getSettingProvider() {
        return settingProvider;
    }

    @NonNull
    public static AppInfoProvider getInfoProvider() {
        return infoProvider;
    }

    public static boolean isDebug() {
        return debugFlag;
    }

    @NonNull
    public synchronized static boolean isInitialized() {
        return initialized;
    }

    public static boolean isFlag() {
        return flag;
    }

    public static void init(Context context) {
        // initialized mirrors setAppContext's result, so it is false only when both the given
        // context and the stored one are null.
        initialized = setAppContext(context);
    }

    /**
     * Keeps the first Application context it sees: once appContext is an Application, later calls
     * change nothing and return true. A null argument returns whether a context is already stored.
     * Otherwise the argument's application context, or the argument itself if it has none,
     * replaces the stored one, with the Application check repeated under the class lock.
     */
    public static boolean setAppContext(Context context) {
        if (context == null) {
            return appContext == null ? false : true;
        }

        if (appContext instanceof Application) {
            return true;
        }

        synchronized (MsiEnvironment.class) {
            if (appContext instanceof Application) {
                return true;
            }
            Context applicationContext = context.getApplicationContext();
            appContext = applicationContext != null ? applicationContext : context;
        }
        return true;
    }

    public static void setInfoProvider(AppInfoProvider provider) {
        infoProvider = provider;
    }
}
