/*
 * Ties BLE and beacon scanning to the app's foreground and background transitions as reported by
 * AppStateMonitor. The single lazily created instance registers two listeners on its first start
 * call. The foreground listener starts BLE scanning and beacon scanning in foreground mode. The
 * background listener stops BLE scanning, and also stops beacon scanning unless BeaconConfig says
 * to keep scanning in the background. Both listeners record the state in a static flag read
 * through isInBackground. They skip all work when there is no app context or when beacons are
 * disabled for the device. They also hand the scanning calls to TaskExecutor instead of running
 * them on the listener's thread.
 */
package com.meituan.android.common.locate.lifecycle;

import com.meituan.android.common.locate.altbeacon.beacon.BeaconManager;
import com.meituan.android.common.locate.altbeacon.beacon.config.BeaconConfig;
import com.meituan.android.common.locate.altbeacon.beacon.util.BeaconScanMode;
import com.meituan.android.common.locate.provider.AppContext;
import com.meituan.android.common.locate.provider.BleInfoProvider;
import com.meituan.android.common.locate.provider.DeviceIdProvider;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.TaskExecutor;
import com.meituan.android.common.metricx.helpers.AppStateMonitor;

/*
    信标生命周期管理
    开启/停止 BLE 和 Beacon 扫描
 */
public class BeaconLifecycleManager {
    /**
     * Static, and written by each listener before the context and beacon-enabled checks, so it
     * follows app state even when scanning is skipped.
     */
    private static boolean inBackground;
    /**
     * Makes start idempotent, so repeated calls never register duplicate foreground or background
     * listeners.
     */
    private boolean started = false;

    private BeaconLifecycleManager()
    {

    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, so JVM class
     * initialization gives one-time, thread-safe creation.
     */
    private static class SingletonHolder
    {
        private static final BeaconLifecycleManager INSTANCE = new BeaconLifecycleManager();
    }

    public static BeaconLifecycleManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public boolean isInBackground() { return inBackground; }

    public void start()
    {
        if(started) {
            return;
        }
        started = true;

        AppStateMonitor.getInstance().registerForegroundListener(new AppStateMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                inBackground = false;

                if (AppContext.getContext() == null) {
                    return;
                }
                if (!DeviceIdProvider.getInstance(AppContext.getContext()).isBeaconEnabled()) {
                    return;
                }
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The context is checked again because this task runs later on the
                        // executor and may find it null by then.
                        if (AppContext.getContext() != null) {
                            LogUtils.d("Beacon applicationEnterForeground");
                            BleInfoProvider.getInstance(AppContext.getContext()).startScan();
                            BeaconManager.getInstance().startScanning(BeaconScanMode.APP_FOREGROUND);
                        }
                    }
                });
            }
        });

        AppStateMonitor.getInstance().registerBackgroundListener(new AppStateMonitor.BackgroundListener() {
            @Override
            public void onBackground() {
                inBackground = true;

                if (AppContext.getContext() == null) {
                    return;
                }
                if (!DeviceIdProvider.getInstance(AppContext.getContext()).isBeaconEnabled()) {
                    return;
                }
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (AppContext.getContext() != null) {
                            LogUtils.d("Beacon applicationEnterBackground");
                            BleInfoProvider.getInstance(AppContext.getContext()).stopScan();
                        }
                        // This stop sits outside the context check, so whether beacon scanning
                        // continues in the background depends on the config flag alone.
                        if (!BeaconConfig.getInstance().keepScanInBackground) {
                            BeaconManager.getInstance().stopScanning(BeaconScanMode.APP_BACKGROUND);
                        }
                    }
                });
            }
        });
    }

}
