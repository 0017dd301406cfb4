/*
 * Builds, posts and cancels app notifications and manages their channels. buildNotification picks
 * the first registered builder whose resource type is exactly the notice's class. showNotification
 * makes sure the app's channels exist and that the notice's channel is present, then posts on a
 * worker thread and schedules a deferred push report. Channel setup runs once per process under a
 * lock, guarded by a volatile flag, and the cancel methods also hand their work to the worker
 * thread.
 */
package com.heytap.cloud.notification.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.heytap.cloud.R;
import com.heytap.cloud.notification.bean.NotificationResBean;
import com.heytap.cloud.ui.utils.ResourceUtils;

import notifybuilder.SecondaryResBuilder;
import notifybuilder.NotificationResBuilder;
import notifybuilder.TertiaryResBuilder;
import notifybuilder.QuaternaryResBuilder;
import notifybuilder.PrimaryResBuilder;

import track.CloudTrackManagerV3;
import app.cloud.notification.NoticeBoardReport;
import utils.CloudLog;
import thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification helper tool
 */
public class NotificationHelper {

    /**
     * buildNotification checks these in insertion order; the list is public and mutable, so
     * entries added elsewhere also take part in matching.
     */
    public static List<NotificationResBuilder<? extends NotificationResBean<?>>> notificationTypes = new ArrayList<>();
    private static final Object channelLock = new Object();
    /**
     * Volatile so that the unlocked first check in ensureChannelsInitialized sees a true value
     * written by another thread inside the lock.
     */
    private static volatile boolean initialized = false;

    static {
        notificationTypes.add(new PrimaryResBuilder());
        notificationTypes.add(new SecondaryResBuilder());
        notificationTypes.add(new TertiaryResBuilder());
        notificationTypes.add(new QuaternaryResBuilder());
    }

    /**
     * is notification can send?
     *
     * @param context context
     * @return true stands for can send notification
     */
    public static boolean isNotificationEnabled(Context context) {
        // False when the system service is missing or the user has turned off all notifications
        // for the app; individual channels are checked by isChannelEnabled, not here.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        }
        if (!notificationManager.areNotificationsEnabled()) {
            CloudLog.debug("CloudNotificationHelper", "areNotificationsEnabled false");
            return false;
        }
        return true;
    }


    /**
     * build notification
     *
     * @param context     context
     * @param notice      the notify
     * @return Notification
     */
    @Nullable
    public static <T extends NotificationResBean<T>> Notification buildNotification(Context context, T notice) {
        // The comparison is on the exact class, so a subclass of a registered resource type finds
        // no builder and null is returned.
        for (NotificationResBuilder notificationType : notificationTypes) {
            if (notice.getClass() == notificationType.getResType()) {
                return notificationType.build(notice, context);
            }
        }
        CloudLog.error("CloudNotificationHelper", "no such notification implement " + notice.getClass().getName());
        return null;
    }


    /**
     * show notification async
     *
     * @param context context
     * @param notice  notice
     */
    public static Notification showNotification(Context context, Notification notice, int id) {
        // Returns the notice once the post is queued, before it is actually shown. Null means a
        // null argument or a missing channel; a missing NotificationManager still returns the
        // notice without posting it.
        if (context == null) {
            return null;
        }

        if (notice == null) {
            return null;
        }
        // Channels are created first so that a channel defined there is found by the lookup below
        // on the very first call.
        ensureChannelsInitialized(context);
        NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            if (nm.getNotificationChannel(notice.getChannelId()) == null) {
                CloudLog.warn("CloudNotificationHelper", "showNotification..return channel is null");
                return null;
            }

            showNotificationAsync(id, nm, notice);
        }
        return notice;
    }

    /**
     * The post and its report happen later on the worker thread, so failures there do not reach
     * the caller of showNotification.
     */
    private static void showNotificationAsync(int id, NotificationManager nm, Notification notice) {
        ThreadUtils.runOnWorker(() -> showNotificationNow(id, nm, notice));
    }


    /**
     * Behaves like cancelNotificationByIdAsync: a null context is logged and ignored, otherwise
     * the cancel by id runs on the worker thread.
     */
    public static void cancelNotificationAsync(Context context, int id) {
        if (context == null) {
            CloudLog.error("CloudNotificationHelper", "context is null");
            return;
        }

        ThreadUtils.runOnWorker(() -> cancelNotificationById(context, id));
    }

    /**
     * Has no null check, unlike the id-based cancels; the context is used on the worker thread.
     */
    public static void cancelAllNotificationsAsync(Context context) {
        ThreadUtils.runOnWorker(() -> cancelAllNotifications(context));
    }

    public static void cancelNotificationByIdAsync(Context context, int id) {
        if (context == null) {
            CloudLog.error("CloudNotificationHelper", "context is null");
            return;
        }
        ThreadUtils.runOnWorker(() -> cancelNotificationByIdNow(context, id));
    }

    private static void scheduleReport() {
        // Runs deferred, after each notify call that returns, so the report follows the post
        // rather than preceding it.
        ThreadUtils.runDeferred(NotificationHelper::reportPushId);
    }

    private static void reportPushId() {
        CloudTrackManagerV3.getInstance().upload2(NoticeBoardReport.buildDetailArgs("push#01push_id"));
    }

    private static void showNotificationNow(int id, NotificationManager nm, Notification notice) {
        CloudLog.debug("CloudNotificationHelper", "show Notification notificationId: " + id);
        nm.notify(id, notice);
        scheduleReport();
    }

    private static void cancelNotificationById(Context context, int id) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        CloudLog.warn("CloudNotificationHelper", "clean notification, notificationId: " + id);
        notificationManagerCompat.cancel(id);
    }

    private static void cancelAllNotifications(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        CloudLog.error("CloudNotificationHelper", "clean all notification");
        notificationManagerCompat.cancelAll();
    }

    private static void cancelNotificationByIdNow(Context context, int id) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        CloudLog.warn("CloudNotificationHelper", "clean notification, notificationId: " + id);
        notificationManagerCompat.cancel(id);
    }

    /**
     * Double-checked setup: the unlocked check skips the lock once the flag is set, and the second
     * check inside the lock stops two threads from both creating channels. If the
     * NotificationManager is missing, the flag stays false and the next call tries again.
     */
    private static void ensureChannelsInitialized(Context context) {
        if (initialized) {
            return;
        }
        synchronized (channelLock) {
            if (initialized) {
                return;
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                CloudLog.error("CloudNotificationHelper", "ensureChannelsInitialized: NotificationManager is null");
                return;
            }
            List<NotificationChannel> channels = new ArrayList<>();
            // Channel names come from string resources; the three FEATURE_STATUS channels share
            // one name and differ only in importance.
            channels.add(new NotificationChannel("FEATURE_STATUS_NOTIFY", ResourceUtils.getString(R.string.note_func), NotificationManager.IMPORTANCE_DEFAULT));
            channels.add(new NotificationChannel("FEATURES", ResourceUtils.getString(R.string.note_backup), NotificationManager.IMPORTANCE_HIGH));
            channels.add(new NotificationChannel("ASSET_CHANGES", ResourceUtils.getString(R.string.note_asset_channel_name), NotificationManager.IMPORTANCE_HIGH));
            channels.add(new NotificationChannel("RIGHT_AND_BENEFITS", ResourceUtils.getString(R.string.right_of_cloud), NotificationManager.IMPORTANCE_HIGH));
            channels.add(new NotificationChannel("EXCLUSIVE_DISCOUNT", ResourceUtils.getString(R.string.exclusive), NotificationManager.IMPORTANCE_HIGH));
            //cloud custom status channel
            channels.add(new NotificationChannel("FEATURE_STATUS_LOW_NOTIFY",
                    ResourceUtils.getString(R.string.note_func), NotificationManager.IMPORTANCE_LOW));
            channels.add(new NotificationChannel("FEATURE_STATUS_HIGH_NOTIFY",
                    ResourceUtils.getString(R.string.note_func), NotificationManager.IMPORTANCE_HIGH));
            notificationManager.createNotificationChannels(channels);
            // These ids are removed on the first setup in each process, so any channels left with
            // them are taken off the device.
            notificationManager.deleteNotificationChannel("CHANNEL_ID_ALBUM_SHARE");
            notificationManager.deleteNotificationChannel("CHANNEL_ID_TIPS");
            notificationManager.deleteNotificationChannel("CHANNEL_ID_BACKUP");
            notificationManager.deleteNotificationChannel("CHANNEL_ID_DISK");
            notificationManager.deleteNotificationChannel("CHANNEL_ID_HIGH_TIPS");
            // Set only after creation and deletion finish, so a thread that sees true never runs
            // ahead of channel setup.
            initialized = true;
            CloudLog.debug("CloudNotificationHelper", "notification channels initialized, areNotificationsEnabled=" + notificationManager.areNotificationsEnabled());
        }
    }

    /**
     * Before Android O there are no channels, and true is returned without checking the app-wide
     * switch. On O and later a channel counts as enabled only when app notifications are on, the
     * channel exists and its importance is above IMPORTANCE_NONE. For example, a channel the user
     * turned off has importance NONE (0) and yields false.
     */
    public static boolean isChannelEnabled(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureChannelsInitialized(context);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) {
                return false;
            }
            if (!nm.areNotificationsEnabled()) {
                CloudLog.debug("CloudNotificationHelper", "areNotificationsEnabled false");
                return false;
            }

            NotificationChannel channel = nm.getNotificationChannel(channelId);
            if (channel == null) {
                return false;
            }

            CloudLog.debug("CloudNotificationHelper", channel.toString());

            return channel.getImportance() > NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }
}
