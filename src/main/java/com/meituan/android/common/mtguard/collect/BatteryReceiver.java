/*
 * Listens for battery-changed broadcasts and publishes the latest readings as static strings that
 * other code can read. The constructor registers the receiver with its host as a pause listener
 * under four keys. Those same four keys are queried through the native bridge before registering.
 * startMonitoring, or unpausing, registers it only when no query returns true, and pausing
 * unregisters it. Each intent refreshes the temperature, the status pair, the JSON snapshot and
 * the level drop since the last stored reading.
 */
package com.meituan.android.common.mtguard.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.meituan.android.common.dfingerprint.DFPTask;
import com.meituan.android.common.mtguard.NBridge;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import org.json.JSONObject;

public final class BatteryReceiver extends BroadcastReceiver implements Pausable {
    /**
     * Supplies the context for registering and the shared preferences that hold the previous
     * battery level.
     */
    private ReceiverHost holder;
    /**
     * Guards against registering or unregistering twice; unregistering a receiver that is not
     * registered makes Android throw.
     */
    private boolean registered = false;
    /**
     * Previous stored level minus the current one, e.g. a stored 80 and a new 75 give "5", while
     * charging gives a negative value.
     */
    public static String batteryDelta = "1";
    /**
     * Battery temperature after dividing the raw extra by ten, so an extra of 315 becomes "31.5".
     */
    public static String temperatureText = "0.0";
    /**
     * Holds "[status,level]", e.g. status 2 and level 75 give "[2,75]".
     */
    public static String statusPair = "[0,0]";
    public static String batteryJson = "";

    public BatteryReceiver(@NonNull ReceiverHost receiverHost) {
        this.holder = receiverHost;
        // Pausing or resuming under any of these keys toggles registration.
        receiverHost.addPauseListener(24, this);
        this.holder.addPauseListener(29, this);
        this.holder.addPauseListener(138, this);
        this.holder.addPauseListener(202, this);
    }

    /**
     * Reads and replaces the stored level in one synchronized step, so executor-thread and
     * caller-thread updates cannot interleave between the read and the write.
     */
    private synchronized String updateBatteryDelta(int level) {
        String lastBatteryDelta;
        long lastLevel = this.holder.dfpSharedPref.getLastBattery();
        this.holder.dfpSharedPref.setLastBattery((long) level);
        // -1 means no earlier reading was stored
        if (lastLevel == -1) {
            lastBatteryDelta = "1";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(lastLevel - ((long) level));
            lastBatteryDelta = sb.toString();
        }
        return lastBatteryDelta;
    }

    private void registerIfAllowed() {
        try {
            if (!this.registered) {
                // Register only when none of the native checks reports true
                Object[] readPhoneStateResult = NBridge.main3(53, new Object[]{Integer.valueOf(24)});
                // A null result from the bridge counts as false and does not block registration.
                boolean readPhoneStateBan = readPhoneStateResult == null ? false : ((Boolean) readPhoneStateResult[0]).booleanValue();
                Object[] accurateLocationResult = NBridge.main3(53, new Object[]{Integer.valueOf(29)});
                boolean accurateLocationBan = accurateLocationResult == null ? false : ((Boolean) accurateLocationResult[0]).booleanValue();
                Object[] coarseLocationResult = NBridge.main3(53, new Object[]{Integer.valueOf(138)});
                boolean coarseLocationBan = coarseLocationResult == null ? false : ((Boolean) coarseLocationResult[0]).booleanValue();
                Object[] bluetoothConnectResult = NBridge.main3(53, new Object[]{Integer.valueOf(202)});
                boolean bluetoothConnectBan = bluetoothConnectResult == null ? false : ((Boolean) bluetoothConnectResult[0]).booleanValue();
                if (!readPhoneStateBan && !accurateLocationBan && !coarseLocationBan && !bluetoothConnectBan) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                    // For this sticky broadcast, registerReceiver returns the current battery
                    // intent, or null. Passing it to onReceive fills the fields at once; onReceive
                    // ignores null.
                    Intent batteryStatusIntent = this.holder.context.registerReceiver(this, intentFilter);
                    onReceive(this.holder.context, batteryStatusIntent);
                    // The flag is set only after a successful registration, so a call that throws
                    // leaves it false and a later call retries.
                    this.registered = true;
                }
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public final void setPaused(boolean pause) {
        if (pause) {
            try {
                if (this.registered) {
                    this.holder.context.unregisterReceiver(this);
                    this.registered = false;
                }
            } catch (Throwable th) {
            }
        } else {
            registerIfAllowed();
        }
    }

    public final void startMonitoring() {
        try {
            registerIfAllowed();
        } catch (Throwable th) {
            MTGuardLog.setErrorLogan(th);
        }
    }

    @Override
    public final void onReceive(Context context, final Intent batteryStatusIntent) {
        if (batteryStatusIntent != null) {
            try {
                // The raw extra is in tenths of a degree.
                final float temperature = ((float) batteryStatusIntent.getIntExtra("temperature", 0)) / 10.0f;
                final int level = batteryStatusIntent.getIntExtra("level", 0);
                // The level is stored raw and is not divided by scale.
                final int scale = batteryStatusIntent.getIntExtra("scale", 100);
                final int status = batteryStatusIntent.getIntExtra("status", -1);
                final int plugged = batteryStatusIntent.getIntExtra("plugged", 0);
                final int health = batteryStatusIntent.getIntExtra("health", 0);
                final boolean present = batteryStatusIntent.getBooleanExtra("present", false);
                final String telephony = batteryStatusIntent.getStringExtra("technology");
                final int voltage = batteryStatusIntent.getIntExtra("voltage", 0);
                // On the main thread, the preferences access moves to a background executor, so
                // batteryDelta updates after this method returns.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    DFPTask.obtainExecutor().execute(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                batteryDelta = updateBatteryDelta(level);
                            } catch (Throwable th) {
                                MTGuardLog.setErrorLogan(th);
                            }
                        }
                    });
                } else {
                    batteryDelta = updateBatteryDelta(level);
                }
                temperatureText = String.valueOf(temperature);
                statusPair = ("[" + status + "," + level + "]").replace("=", "").replace("&", "");
                // The technology extra is stored under the "telephony" key. If it is null,
                // org.json leaves the key out.
                batteryJson = new JSONObject()
                        .put("health", health)
                        .put("level", level)
                        .put("plugged", plugged)
                        .put("present", present)
                        .put("scale", scale)
                        .put("status", status)
                        .put("telephony", telephony)
                        .put("temperature", temperature)
                        .put("voltage", voltage)
                        .toString();
            } catch (Throwable th) {
                // A failure partway through leaves the earlier fields updated and the later ones
                // unchanged.
                MTGuardLog.setErrorLogan(th);
            }
        }
    }
}
