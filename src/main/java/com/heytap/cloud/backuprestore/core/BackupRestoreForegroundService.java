/*
 * Runs a foreground service whose only job is to show a notification supplied by the caller.
 * Callers start it through launch, which passes the notification as an Intent extra and records in
 * a static flag that it has been started. They end it through stop, which clears that flag.
 * onStartCommand reads the extra and calls startForeground with it.
 */
package com.heytap.cloud.backuprestore.core;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import osversion.AndroidVersion;
import logging.Logger;

public class BackupRestoreForegroundService extends Service {

    /**
     * Process-wide: while true, launch does nothing and returns false, so a second notification is
     * not delivered until stop is called.
     */
    private static boolean isServiceStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        // The typed getParcelableExtra overload exists from API 33; older versions use the untyped
        // one.
        if (AndroidVersion.isAtLeastT()) {
            Notification notification = intent.getParcelableExtra("notification", Notification.class);
            showForeground(notification);
        } else {
            Notification notification = intent.getParcelableExtra("notification");
            showForeground(notification);
        }

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("BackupRestoreForegroundService", "onDestroy");
    }


    private void showForeground(Notification notification) {
        if (AndroidVersion.isAtLeastT()) {
            // Both branches use id 109, so each start replaces the same notification; on T and
            // later a service type bitmask is also passed.
            startForeground(109, notification, 1 << 30);
            Logger.w("BackupRestoreForegroundService", "startForeground aboveT: notification "
                    + notification.getChannelId());

        } else {
            startForeground(109, notification);
            Logger.w("BackupRestoreForegroundService", "startForeground :notification :"
                    + notification.getChannelId());

        }
    }

    public static boolean launch(Context context, Notification notification) {
        if (isServiceStarted) {
            return false;
        } else {
            Intent intent = new Intent(context, BackupRestoreForegroundService.class);
            intent.putExtra("notification", notification);
            ContextCompat.startForegroundService(context, intent);
            isServiceStarted = true;
            return true;
        }
    }

    public static void stop(Context context) {
        isServiceStarted = false;
        Logger.i("BackupRestoreForegroundService", "stopService ");
        context.stopService(new Intent(context, BackupRestoreForegroundService.class));
    }
}
