/*
 * Turns telephony cell-location and service-state changes into listener.onCellChange calls,
 * refreshing LocationProvider's cell info first. Each event type is muted for cellInitDelayMs
 * after construction unless triggerCellOnInit is set. Each type is also throttled by its own
 * interval from ReporterConfig, with a separate last-fire timestamp. onStart posts the listener
 * registration to the main thread, and stop unregisters it with LISTEN_NONE.
 */
package com.meituan.android.common.locate.locator.trigger;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.meituan.android.common.locate.api.ApiStats;
import com.meituan.android.common.locate.platform.sniffer.SnifferCenter;
import com.meituan.android.common.locate.platform.sniffer.SnifferLocationHelper;
import com.meituan.android.common.locate.provider.LocationProvider;
import com.meituan.android.common.locate.reporter.ReporterConfig;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.MainThreadHelper;
import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.Privacy;

public class CellTrigger implements LocationTrigger {

    private Context context;
    private Locator2.TriggerListener listener;
    private MtTelephonyManager telephonyManager;
    private PhoneStateListener phoneListener;
    private LocationProvider locationProvider;

    /**
     * 服务变换时间戳
     */
    private long lastServiceChangeMs = 0;
    /**
     * 基站变换时间戳
     */
    private long lastCellChangeMs = 0;

    /**
     * 事件触发开始时间
     */
    private long startMs = 0;


    public CellTrigger(@NonNull Locator2.TriggerListener listener, Context context) {
        this.context = context;
        this.listener = listener;
        locationProvider = LocationProvider.getInstance(context);

        // If creation throws, phoneListener stays null and startMs stays 0. onStart and stop
        // then do nothing.
        try {
            telephonyManager = Privacy.createTelephonyManager(context, "locate_token");
            phoneListener = new CellStateListener();
            startMs = SystemClock.elapsedRealtime();

        } catch (Throwable t) {

            LogUtils.log(t);
        }
    }

    @Override
    public void onStart() {
        MainThreadHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (phoneListener != null && telephonyManager != null) {
                        // One registration covers both the cell-location and the service-state
                        // callbacks of CellStateListener.
                        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SERVICE_STATE);
                    }
                } catch (Exception e) {
                    LogUtils.log(this.getClass(), e);
                }
            }
        });
    }

    @Override
    public void stop() {
        try {
            if (telephonyManager != null && phoneListener != null) {
                // LISTEN_NONE stops every event for this listener, covering both flags set in
                // onStart.
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            LogUtils.d("CellTrigger remove telephony exception : " + e.getMessage());
        }

    }

    private class CellStateListener extends PhoneStateListener {
        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
            // Counters are reported before any filtering, so suppressed callbacks are counted too.
            ApiStats.report("onCellLocationChanged_sdk", 1);

            SnifferCenter.report(
                    new SnifferLocationHelper.SnifferEvent("sniffer_module_perm_count", " onCellLocationChanged_sdk")
            );

            // 初始化后xx秒不触发基站变更api回调
            if (!ReporterConfig.getInstance().triggerCellOnInit && SystemClock.elapsedRealtime() - startMs < ReporterConfig.getInstance().cellInitDelayMs) {
                return;
            }

            // Throttle example: cellChangeIntervalMs 10000, last fired at 50000, event at 55000
            // gives 5000 < 10000, so it is dropped. lastCellChangeMs starts at 0, so the first
            // event passes once uptime exceeds the interval.
            if (SystemClock.elapsedRealtime() - lastCellChangeMs < ReporterConfig.getInstance().cellChangeIntervalMs) {
                return;
            }

            LogUtils.d("CellTrigger cellLocationChanged notifyChange");
            // Cell info is refreshed before notifying, so the listener sees the new cell data when
            // it reacts.
            locationProvider.refreshCellInfo();
            listener.onCellChange();
            SnifferCenter.report(new SnifferLocationHelper.SnifferEvent("sniffer_module_trigger_entrance", "CellTrigger_onCellLocationChanged"));
            // The timestamp is updated only when an event gets through, so dropped events do not
            // push the window forward.
            lastCellChangeMs = SystemClock.elapsedRealtime();
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            ApiStats.report("onServiceStateChanged_sdk", 1);
            SnifferCenter.report(
                    new SnifferLocationHelper.SnifferEvent("sniffer_module_perm_count", " onServiceStateChanged_sdk")
            );
            // 初始化后xx秒不触发服务变更api回调
            if (!ReporterConfig.getInstance().triggerCellOnInit && SystemClock.elapsedRealtime() - startMs < ReporterConfig.getInstance().cellInitDelayMs) {
                return;
            }

            // Service-state changes have their own timestamp and interval, so a recent cell change
            // does not hold back a service change, though both end in onCellChange.
            if (SystemClock.elapsedRealtime() - lastServiceChangeMs < ReporterConfig.getInstance().serviceChangeIntervalMs) {
                return;
            }

            LogUtils.d("CellTrigger serviceStateChanged notifyChange");
            locationProvider.refreshCellInfo();
            listener.onCellChange();
            SnifferCenter.report(new SnifferLocationHelper.SnifferEvent("sniffer_module_trigger_entrance", "CellTrigger_onServiceStateChanged"));
            lastServiceChangeMs = SystemClock.elapsedRealtime();
        }
    }
}
