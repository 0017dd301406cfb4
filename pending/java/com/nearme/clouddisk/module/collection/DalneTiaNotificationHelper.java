/*
 * Posts and cancels collection, upload and download status notifications that all share the group
 * "new_group", with a group summary kept at id 99. showCollectNotification(context, int) builds a
 * NotificationParam and passes several gates before posting. doCheckGroup counts the active
 * grouped notifications and posts or cancels the summary as items appear or go. Nothing is posted
 * while the account is logged out; instead every grouped notification is cancelled. The static sum
 * counter is shared state, reset and filled inside the class-synchronized doCheckGroup.
 */
package com.nearme.clouddisk.module.collection;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.heytap.cloud.R;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import notify.NotificationSender;

import app.account2.AccountManager;

import router.RouteRegistry;

public class DalneTiaNotificationHelper {

    private static final String TAG = "DalneTiaNotificationHelper";
    /**
     * Holds the number of active "new_group" notifications, including the summary, as counted by
     * the most recent doCheckGroup call.
     */
    private static int sum = 0;

    /**
     * Returns false to hold back an in-progress notification while its finished counterpart is
     * showing. Id 18 (downloading) is held back while 13 (download OK) is active, and 17
     * (uploading) while 12 (upload OK) is active. A null manager passes here, and the caller then
     * skips posting through its own null check.
     */
    private static boolean checkTransferringNotifyCondition(NotificationManager notificationManager, NotificationParam param) {
        if (notificationManager == null) {
            return true;
        }
        if (param.getiNotifyId() == 18 && isActiveNotifyId(notificationManager, 13)) {
            return false;
        }
        if (param.getiNotifyId() == 17 && isActiveNotifyId(notificationManager, 12)) {
            return false;
        }
        return true;
    }

    /**
     * Cancels every active notification in "new_group", including the summary 99, since the
     * summary is posted with that group too. Cancellation is by id only, with no tag.
     */
    static void dismissAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        List<Integer> idList = new ArrayList<>();
        for (StatusBarNotification noti : notificationManager.getActiveNotifications()) {
            // The isEmpty check covers a null group before equals is called on it.
            if (!TextUtils.isEmpty(noti.getNotification().getGroup())
                    && noti.getNotification().getGroup().equals("new_group")) {
                idList.add(noti.getId());
                Logger.info(TAG, "logout hide notification :" + noti.getNotification().tickerText);
            }
        }
        for (Integer id : idList) {
            notificationManager.cancel(id);
        }
    }

    /**
     * doCheckGroup runs with isCollected false, so it may cancel the summary. The item id is
     * cancelled only when an active notification's ticker equals title; showCollectNotification
     * sets the ticker to the item's title. Example: one upload item plus the summary gives sum 2
     * and a title match, so 99 and then 17 are cancelled.
     */
    static void dismissNotification(Context context, int notificationType, String title) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            boolean containsGroup = doCheckGroup(false, notificationManager, context, title, null);
            if (containsGroup) {
                notificationManager.cancel(notificationType);
            }
            Logger.info(TAG, "hide notificationManager notification type = " + notificationType);
        }
    }

    /**
     * Unlike dismissNotification, id 11 is cancelled whether or not the title matched. The
     * doCheckGroup call is made here only for its summary handling.
     */
    static void dismissSpaceErrorNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            doCheckGroup(false, notificationManager, context,
                    context.getString(R.string.dalnetia_upload_failure_space_limitation_not_sync), null);
            notificationManager.cancel(11);
            Logger.info(TAG, "hide notificationManager notification type = 11");
        }
    }

    /**
     * Makes one pass over the active notifications. It counts the grouped ones into sum and notes
     * whether any ticker equals collectingTitle; an empty title never matches. The return value is
     * that match, and in showCollectNotification a match stops the new item from being posted.
     */
    private synchronized static boolean doCheckGroup(boolean isCollected, @NonNull NotificationManager notificationManager, Context context,
                                                     String collectingTitle, String collectingContent) {
        sum = 0;
        StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
        boolean containsCurrentTitle = false;
        for (StatusBarNotification n : notifications) {
            if (!TextUtils.isEmpty(n.getNotification().getGroup())
                    && n.getNotification().getGroup().equals("new_group")) {
                sum++;
            }
            CharSequence tickerText = n.getNotification().tickerText;
            if (!TextUtils.isEmpty(collectingTitle) && !TextUtils.isEmpty(tickerText) && tickerText.equals(collectingTitle)) {
                containsCurrentTitle = true;
            }
        }
        // Example: for the first item sum is 0, so the summary is posted with that item's title
        // and content. For a second item sum is 2 (item plus summary), so the summary is left as
        // it is.
        if (isCollected && (sum == 0 || sum == 1)) {
            showGrouperNotification(context, notificationManager, collectingTitle, collectingContent);
        }
        // With sum 2 being the summary plus the item about to be cancelled, cancelling the summary
        // first keeps it from staying behind with no children.
        if (!isCollected && (sum == 2 || sum == 1) && containsCurrentTitle) {
            hideGroupNotification(notificationManager);
        }
        return containsCurrentTitle;
    }

    private static void hideGroupNotification(NotificationManager notificationManager) {
        notificationManager.cancel(99);
    }

    /**
     * Only notifications in "new_group" are considered, and ids are compared without tags.
     */
    private synchronized static boolean isActiveNotifyId(@NonNull NotificationManager notificationManager, int id) {
        StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
        for (StatusBarNotification n : notifications) {
            if (TextUtils.isEmpty(n.getNotification().getGroup())
                    || !n.getNotification().getGroup().equals("new_group")) {
                continue;
            }
            if (n.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posting requires, in order: no conflicting finished notification, a non-null manager, the
     * same id not already active in the group, and no active ticker equal to the title. Because of
     * short-circuit evaluation, doCheckGroup, and so any summary post, runs only once the earlier
     * checks pass.
     */
    private static void showCollectNotification(Context context, NotificationParam param) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (!checkTransferringNotifyCondition(notificationManager, param)) {
            return;
        }
        if (notificationManager != null && !isActiveNotifyId(notificationManager, param.getiNotifyId())
                && !doCheckGroup(true, notificationManager, context, param.getTitle(), param.getContent())) {
            String title = param.getTitle();
            String content = param.getContent();

            Intent jumpIntent = param.getJumpToActivity();
            // NotificationParam sets an Intent for every type it accepts and throws for the rest,
            // so a param built from a type has one here.
            String action = jumpIntent.getAction();
            RouteRegistry routeRegistry = RouteRegistry.getInstance();
            // When the router maps the action to a class, the Intent becomes explicit; the package
            // is limited to this app either way.
            Class targetClass = routeRegistry.findTargetClass(action);
            Logger.debug(TAG, "action:" + action + " targetClass:" + targetClass);
            if (targetClass != null) {
                jumpIntent.setComponent(new ComponentName(context, targetClass));
            }
            jumpIntent.setPackage(context.getPackageName());
            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The notify id is the request code, so each id keeps its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id.
            PendingIntent contentIntent = PendingIntent.getActivity(context, param.getiNotifyId(), jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notification.Builder mBuilder;
            // From Android O a notification channel is required, so the channel id is passed
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder = new Notification.Builder(context, "FEATURE_STATUS_NOTIFY");
                mBuilder.setChannelId("FEATURE_STATUS_NOTIFY");
            } else {
                mBuilder = new Notification.Builder(context);
            }
            mBuilder.setContentTitle(title)
                    .setContentText(content)
                    .setStyle(new Notification.BigTextStyle().bigText(content))
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setAutoCancel(param.isRemoveEnable())
                    .setOngoing(!param.isRemoveEnable())
                    .setContentIntent(contentIntent)
                    .setCategory("err")
                    .setGroup("new_group")
                    .setTicker(param.getTitle())
                    .setSmallIcon(R.drawable.ic_cloud_belrafen_toolbar_icon);
            Notification notification = mBuilder.build();
            boolean isLogin = AccountManager.getInstance().isLogin();
            if (isLogin) {
                NotificationSender.send(context, notification, param.getiNotifyId());
            } else {
                dismissAll(context);
            }
            Logger.info(TAG, "show notificationManager notification type = " + param.getTitle());
        }
    }

    /**
     * Posts the group summary at id 99, using the triggering item's title and content, or empty
     * strings when those are null or empty. Like the items, it is sent only while logged in.
     */
    private static void showGrouperNotification(Context context, NotificationManager notificationManager,
                                                String collectingTitle, String collectingContent) {
        Notification notification = new NotificationCompat.Builder(context, "FEATURE_STATUS_NOTIFY")
                .setContentTitle(TextUtils.isEmpty(collectingTitle) ? "" : collectingTitle)
                .setContentText(TextUtils.isEmpty(collectingContent) ? "" : collectingContent).setSmallIcon(R.drawable.ic_cloud_belrafen_toolbar_icon)
                .setGroup("new_group")
                .setGroupSummary(true)
                .setAutoCancel(true)
                .build();
        boolean isLogin = AccountManager.getInstance().isLogin();
        if (isLogin) {
            NotificationSender.send(context, notification, 99);
        } else {
            dismissAll(context);
        }
    }

    /**
     * The NotificationParam constructor throws IllegalArgumentException for a type outside the
     * CollectState values.
     */
    static void showCollectNotification(Context context, int notificationType) {
        NotificationParam param = new NotificationParam(context, notificationType);
        showCollectNotification(context, param);
    }
}
