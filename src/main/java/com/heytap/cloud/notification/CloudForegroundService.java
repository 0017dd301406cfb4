/*
 * Runs a foreground service that shows a caller-supplied notification while some work is under
 * way. startForegroundNotification packs the notification and id into an intent and starts the
 * service, whose onStartCommand promotes it to the foreground. stopForegroundNotification sends a
 * stop action that makes the service stop itself. A static running flag pairs the two calls, so
 * repeated starts or stops are ignored.
 */
package com.heytap.cloud.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.heytap.cloud.pure.util.BuildVersionUtils;

import utils.CloudLog;

public class CloudForegroundService extends Service {

    /**
     * Set when a start is requested, not when the service actually enters the foreground, and
     * cleared as soon as a stop is requested; it lives only in this process.
     */
    private static boolean running = false;

    public CloudForegroundService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CloudLog.info("CloudForegroundService", "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        switch (intent.getAction()) {
            case "action_start_cloud_foreground_service":
                Notification notification;
                int id;
                // On Android 14 and above the typed getParcelableExtra overload is used; both
                // branches read the id with 0 as the default.
                if (BuildVersionUtils.isAndroid14OrAbove()) {
                    notification = intent.getParcelableExtra("notification", Notification.class);
                    id = intent.getIntExtra("notification_id", 0);
                } else {
                    notification = intent.getParcelableExtra("notification");
                    id = intent.getIntExtra("notification_id", 0);
                }
                startForegroundCompat(notification, id);
                break;
            case "action_stop_cloud_foreground_service":
                stopSelf();
                break;
            default:
                CloudLog.error("CloudForegroundService", "not match any action");
                break;

        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so the
        // notification does not come back unless the service is started again.
        return START_NOT_STICKY;
    }

    private void startForegroundCompat(Notification notification, int id) {
        if (BuildVersionUtils.isAndroid14OrAbove()) {
            // Android 14 and above require a foreground service type, and this call declares
            // special use.
            startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            CloudLog.warn("CloudForegroundService", "startForeground aboveT: notification " + notification.getChannelId());
        } else {
            startForeground(id, notification);
            CloudLog.warn("CloudForegroundService", "startForeground :notification :" + notification.getChannelId());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns false and does nothing if a start is already outstanding or the notification is
     * null. A second notification sent while running is dropped rather than replacing the first.
     */
    public static boolean startForegroundNotification(Context context, Notification notification, int id) {
        if (running) {
            return false;
        }
        if (notification == null) {
            CloudLog.error("CloudForegroundService", "start foregroundService but notification is null");
            return false;
        }
        Intent intent = new Intent(context, CloudForegroundService.class);
        intent.putExtra("notification", notification);
        intent.putExtra("notification_id", id);
        intent.setAction("action_start_cloud_foreground_service");
        ContextCompat.startForegroundService(context, intent);
        CloudLog.debug("CloudForegroundService", "start foregroundService");
        running = true;
        return true;
    }

    public static void stopForegroundNotification(Context context) {
        if (!running) {
            return;
        }
        running = false;
        CloudLog.debug("CloudForegroundService", "stopService ");
        Intent intent = new Intent(context, CloudForegroundService.class);
        intent.setAction("action_stop_cloud_foreground_service");
        // Sent through startService so that onStartCommand receives the stop action and calls
        // stopSelf.
        context.startService(intent);
    }
}
