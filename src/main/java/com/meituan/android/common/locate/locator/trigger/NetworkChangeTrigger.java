/*
 * Listens for connectivity-change broadcasts and asks the shared trigger listener to relocate when
 * a Wi-Fi or mobile network has connected and is available. Broadcasts are throttled by a
 * configured minimum interval. onStart registers the inner receiver with the supplied context and
 * stop unregisters it, so the two calls should be paired. Failures in either call are logged, not
 * thrown. The receiver stamps the trigger time on the broadcast thread, then checks the network
 * state on the TaskExecutor before calling notifyChange.
 */
package com.meituan.android.common.locate.locator.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.meituan.android.common.locate.api.ApiStats;
import com.meituan.android.common.locate.platform.sniffer.SnifferCenter;
import com.meituan.android.common.locate.platform.sniffer.event.SnifferEvent;
import com.meituan.android.common.locate.reporter.ReporterConfig;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.TaskExecutor;

public class NetworkChangeTrigger implements LocationTrigger {
    private String tag = "NetworkChangeTrigger ";
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    private TriggerManager.TriggerListener listener;
    private Context context;
    /**
     * Elapsed-realtime of the last broadcast that got past the throttle; starting at zero lets the
     * first broadcast through unless the interval exceeds the time since boot.
     */
    private long lastTriggerTime = 0L;

    public NetworkChangeTrigger(@NonNull TriggerManager.TriggerListener tCallback, Context context) {
        listener = tCallback;
        this.context = context;
        receiver = new NetworkChangeReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    }

    @Override
    public void onStart() {
        try {
            context.registerReceiver(receiver, intentFilter);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    @Override
    public void stop() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // so calling stop before onStart only ends up logging that exception.
            context.unregisterReceiver(receiver);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }


    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            LogUtils.d("network connect change:" + (intent == null ? "" : intent.getAction()));
            // ignore changes arriving within the configured minimum interval
            if (android.os.SystemClock.elapsedRealtime() - lastTriggerTime < ReporterConfig.getInstance().networkChangeInterval) {
                return;
            }

            SnifferCenter.report(new SnifferEvent("sniffer_module_trigger_entrance", "NetworkChangeTrigger_onReceive"));
            // The timestamp is taken before the network state is checked, so a disconnect
            // broadcast also opens a throttle window. Example: with a 5000 ms interval, a
            // disconnect at t=0 followed by a reconnect at t=3000 means the reconnect is dropped.
            lastTriggerTime = SystemClock.elapsedRealtime();
            ApiStats.record("NetworkChangeTrigger_onReceive_sdk", 1);

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        // Only a connected, available network of Wi-Fi or mobile type fires the
                        // listener; any other network type is ignored.
                        if (info != null
                                && listener != null
                                && NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()

                                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE)) {
                            LogUtils.d(tag + "CONNECTIVITY_ACTION notifyChange");
                            listener.notifyChange();
                        }
                    }

                }
            });
        }
    }
}
