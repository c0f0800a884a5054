/*
 * Fires listener.onTimerTrigger periodically through a JobTimer. The period comes from the
 * "auto_loc_interval" preference, read as minutes with a default of 15. onStart builds and starts
 * the timer. onLocateConfigChange re-reads the preference and pushes a changed period into that
 * timer, so onStart has to run first.
 */
package com.meituan.android.common.locate.locator.trigger;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.meituan.android.common.locate.api.ApiStats;
import com.meituan.android.common.locate.platform.logs.LocationLogger;
import com.meituan.android.common.locate.platform.sniffer.SnifferCenter;
import com.meituan.android.common.locate.platform.sniffer.SnifferLocationHelper;
import com.meituan.android.common.locate.reporter.HornConfigProvider;
import com.meituan.android.common.locate.util.JobTimer;
import com.meituan.android.common.locate.util.LogUtils;

public class AutoLocTrigger implements LocationTrigger, HornConfigProvider.ConfigChangeListener {

    private Locator2.TriggerListener listener;
    private JobTimer jobTimer;

    private SharedPreferences prefs;

    private String logTag = "AutoLocTrigger ";

    /**
     * 定时定位任务的时间间隔，单位为毫秒
     */
    private long intervalMs = 30 * 1000;

    public AutoLocTrigger(@NonNull Locator2.TriggerListener listener) {

        this.listener = listener;
        prefs = HornConfigProvider.getPreferences();

        if (prefs != null) {
            // Minutes are converted to milliseconds. Example: 15 → 15 × 60 × 1000 = 900000 ms.
            intervalMs = prefs.getInt("auto_loc_interval", 15) * 60 * 1000L;
        }

    }

    @Override
    public void onStart() {
        // A new timer is built on every onStart, using whatever intervalMs holds at that moment.
        jobTimer = new JobTimer()
                .setInterval(intervalMs)
                .setTask(new Runnable() {
                    @Override
                    public void run() {
                        LocationLogger.log(" AutoLocTrigger start ");
                        SnifferCenter.report(new SnifferLocationHelper.SnifferEvent("sniffer_module_trigger_entrance", "type_trigger_auto"));
                        // Each tick is logged and reported before the listener is asked to locate.
                        listener.onTimerTrigger();

                    }
                });

        LogUtils.d(logTag + "autoloc job start");

        jobTimer.start();
    }

    @Override
    public void stop() {
        LogUtils.d(logTag + "autoloc job stop");
        if (jobTimer != null) {
            jobTimer.stop();
        }

    }

    @Override
    public void onTrackConfigChange() {

    }

    @Override
    public void onLocateConfigChange() {

        // The preferences may not have existed at construction, so they are fetched again here. If
        // still absent, the change is ignored.
        if (prefs == null) {
            prefs = HornConfigProvider.getPreferences();
            if (prefs == null) {
                return;
            }
        }
        long newAutoLocInterval = prefs.getInt("auto_loc_interval", 15) * 60 * 1000L;
        // Only a real change is applied and reported, so config refreshes that keep the same value
        // cost nothing.
        if (intervalMs != newAutoLocInterval) {
            intervalMs = newAutoLocInterval;

            LogUtils.d(logTag + "new autoloc interval is : " + intervalMs);
            ApiStats.report("AutoLocTrigger_onLocateConfigChange_sdk", 1);
            jobTimer.setInterval(newAutoLocInterval);
        }
    }

    @Override
    public void onCollectConfigChange() {

    }
}
