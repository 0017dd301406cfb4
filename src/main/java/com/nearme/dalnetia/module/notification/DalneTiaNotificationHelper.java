/*
 * Builds the pieces a transfer notification needs from its scene code: the PendingIntent that
 * opens the transfer screen, the ticker text for a scene, and a snapshot of the notifications now
 * posted. The interceptors use the last two together, reading the ticker texts of posted
 * notifications and comparing them with getSceneTickerText output.
 */
package com.nearme.dalnetia.module.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;


import app.context.GlobalContext;

import utils.CloudLog;

public class DalneTiaNotificationHelper {
    /** The transfer screen the notification opens, named so the notification layer builds without the screens. */
    private static final String TRANSFER_ACTIVITY = "com.heytap.cloud.disk.activity.DalneTiaTransferActivity";


    private static final String TAG = "DalneTiaNotificationHelper";

    /**
     * Values put into the "tab_index" extra; they are not scene codes.
     */
    public static final int UPLOAD_SCENE = 0;
    public static final int DOWNLOAD_SCENE = 1;


    /**
     * Codes 101 to 104 get request code 12 and tab 0, and codes 105 to 108 get 13 and tab 1; for
     * example, 106 yields request code 13 with tab_index 1. Any other code keeps request code -1
     * and tab 0.
     */
    public static PendingIntent BuildPendingIntent(Context context, int scene) {
        PendingIntent pendingIntent = null;
        int requestCode = -1;
        int TabIndex = UPLOAD_SCENE;
        switch (scene) {
            case 101:
            case 102:
            case 103:
            case 104:
                requestCode = 12;
                break;
            case 105:
            case 106:
            case 107:
            case 108:
                requestCode = 13;
                TabIndex = DOWNLOAD_SCENE;
                break;
            default:
                break;
        }
        Intent intent = new Intent();
        intent.setAction("cloud.intent.action.dalnetia.transfer");
        intent.putExtra("tab_index", TabIndex);
        CloudLog.warn(TAG, "action:" + intent.getAction() + " targetClass:" + TRANSFER_ACTIVITY);
        intent.setComponent(new ComponentName(context, TRANSFER_ACTIVITY));
        intent.setPackage(context.getPackageName());
        // NEW_TASK lets the activity start from a context that is not an activity, such as a
        // notification tap, and CLEAR_TASK removes the activities already in that task first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // With FLAG_UPDATE_CURRENT, all upload scenes reuse one PendingIntent under code 12 and
        // all download scenes one under 13, with the extras refreshed each time. FLAG_IMMUTABLE
        // stops receivers from altering the intent. 12 and 13 are also the values
        // clearDalneTiaAllNotification passes to clearNotification.
        pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * The interceptors compare these strings with the ticker text of posted notifications, so each
     * listed scene needs distinct text for the checks to tell scenes apart. Codes without a case
     * get the default resource.
     */
    public static String getSceneTickerText(Context context, int scene) {
        String title;
        switch (scene) {
            case 101:
                title = context.getString(2131821158);
                break;
            case 102:
                title = context.getString(2131821156);
                break;
            case 103:
                title = context.getString(2131821155);
                break;
            case 104:
                title = context.getString(2131821157);
                break;
            case 105:
                title = context.getString(2131821147);
                break;
            case 106:
                title = context.getString(2131821145);
                break;
            case 108:
                title = context.getString(2131821146);
                break;
            default:
                title = context.getString(2131821148);
                break;
        }
        return title;
    }

    /**
     * Returns this app's currently posted notifications, or null when the lookup throws; every
     * caller checks for null before iterating.
     */
    public static StatusBarNotification[] getStatusBarNotifications() {
        StatusBarNotification[] notifications = null;
        try {
            NotificationManager cNotificationManager = (NotificationManager) GlobalContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notifications = cNotificationManager.getActiveNotifications();
        } catch (Exception e) {
            CloudLog.warn("DalneTiaNotificationManager", "msg：" + e.getMessage());
        }
        return notifications;
    }
}
