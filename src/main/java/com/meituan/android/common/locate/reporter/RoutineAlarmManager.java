/*
 * Sets a single wake-up alarm that, after a configured interval, broadcasts an intent limited to
 * the host package, and replaces any alarm set by an earlier call. Each call first cancels the
 * stored PendingIntent, then reads the shared config preferences. If preferences are missing or
 * reporting is disabled, no new alarm is set. The PendingIntent stays in a static field so the
 * next call can cancel it, and calls are serialized on the class lock.
 */
package com.meituan.android.common.locate.reporter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.meituan.android.common.locate.util.LogUtils;

public class RoutineAlarmManager {

    private static final int ALARMPENDINGID = 11100;
    /**
     * Last scheduled PendingIntent; null until the first successful schedule, and still set after
     * it has been cancelled.
     */
    private static PendingIntent pendingIntent = null;

    synchronized public static void updateAlarm(Context context) {
        if (context == null) {
            LogUtils.d("RoutineAlarmManager updateAlarm context null");
            return;
        }
        SharedPreferences sharedPreferences = ConfigCenter.getConfigSharePreference(context);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //检查alarm是否在运行,如果在运行则取消alarm
        if (pendingIntent != null) {
            try {
                alarm.cancel(pendingIntent);
            } catch (Throwable t) {
                LogUtils.log(RoutineAlarmManager.class, t);
            }
        }
        // The cancel runs before this check, so a missing preference file still stops an earlier
        // alarm.
        if (sharedPreferences == null) {
            LogUtils.d("RoutineAlarmManager updateAlarm sharedPreferences null");
            return;
        }
        // A missing "enable_report" key counts as disabled, so no alarm is set.
        if(!sharedPreferences.getBoolean("enable_report", false)) {
            LogUtils.d("RoutineAlarmManager updateAlarm sharedPreferences sharedPreferences.getBoolean(ConfigCenter.ENABLE_REPORT, false) " +
                    sharedPreferences.getBoolean("enable_report", false));
            return;
        }
        // Taken from the same clock that ELAPSED_REALTIME_WAKEUP uses, so changes to the wall
        // clock do not move the trigger.
        long current_time = SystemClock.elapsedRealtime();
        Intent mServiceIntent = new Intent("com.meituan.android.common.locate.reporter");
        // setPackage limits delivery to receivers inside this app.
        mServiceIntent.setPackage(context.getPackageName());
        try {
            pendingIntent = PendingIntent.getBroadcast(context, 0, mServiceIntent, 0);
            // The interval is added as milliseconds: current 1,000,000 plus interval 600,000 gives
            // 1,600,000, ten minutes later; a missing interval (0) makes the alarm due at once.
            long next_start = sharedPreferences.getLong("interval", 0L) + current_time;
            LogUtils.d("RoutineAlarmManager current_time " + current_time + " next_start " + next_start);
            alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, next_start, pendingIntent);
        } catch (Exception e) {
            LogUtils.d("RoutineAlarmManager exception: " + e.getMessage());
        }
    }

}
