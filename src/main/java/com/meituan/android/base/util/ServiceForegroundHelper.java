/*
 * Starts services and moves them to the foreground across Android versions. startService uses
 * startForegroundService from API 26. startForeground posts a bare notification from
 * buildNotification under a fixed id. From API 18 it also starts InnerService, which posts under
 * that same id, stops itself and removes its notification in onDestroy.
 */
package com.meituan.android.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;

public class ServiceForegroundHelper {

    private static final int FOREGROUND_SERVICE_NOTIFICATION_ID = -37201;

    private static final String FOREGROUND_SERVICE_CHANNEL_ID = "foreground_service";

    /**
     * On API 26+ a low-importance channel is created first, which Android treats as a no-op if it
     * already exists; older versions get an empty Notification.
     */
    private static Notification buildNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(FOREGROUND_SERVICE_CHANNEL_ID,
                        FOREGROUND_SERVICE_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
            }
            return new Notification.Builder(context, FOREGROUND_SERVICE_CHANNEL_ID).build();
        }
        return new Notification();
    }

    /**
     * api >= 26 , 使用Context.startForegroundService
     */
    public static void startService(@NonNull Context context, @NonNull Intent intent) {
        // Null arguments return silently despite the annotations. On API 26+ the started service
        // must itself call startForeground soon after, for example through startForeground below.
        if (context == null) return;
        if (intent == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Posts a minimal Notification (on a channel from API 26) and swallows every failure, so a
     * refused foreground start only prints a stack trace.
     */
    public static void startForeground(@NonNull Service service) {

        if (service == null) return;

        try {
            Notification notification = buildNotification(service);
            // Both branches post the same notification; only API 18 and above also start
            // InnerService.
            if (Build.VERSION.SDK_INT < 18) {
                service.startForeground(FOREGROUND_SERVICE_NOTIFICATION_ID, notification);
            } else {
                service.startForeground(FOREGROUND_SERVICE_NOTIFICATION_ID, notification);
                service.startService(new Intent(service, InnerService.class));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Runs only long enough to post the shared-id notification and stop; stopForeground(true) in
     * onDestroy removes that notification as the service goes away.
     */
    public static class InnerService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();
            try {
                startForeground(FOREGROUND_SERVICE_NOTIFICATION_ID, buildNotification(this));
            } catch (Throwable t) {
                t.printStackTrace();
            }
            stopSelf();
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
