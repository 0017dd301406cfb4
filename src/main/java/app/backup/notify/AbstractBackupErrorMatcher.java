/*
 * Builds the notification for a backup or restore task that a subclass recognises as paused.
 * match() runs a fixed sequence: accepts() decides whether the task qualifies, buildData()
 * supplies the scene id, title, text and channel, and getActionLabel() names the single action
 * button. The content intent and the broadcast action are both keyed by the scene id from
 * buildData(). A null result means the task did not qualify or buildData() declined, and callers
 * must treat it as no notification.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

import app.context.GlobalContext;
import app.notification.bean.NotificationActionsBean;
import app.notification.scene.BackupPendingIntents;

public abstract class AbstractBackupErrorMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo taskInfoBean) {
        // accepts() is always called before buildData(), so subclasses can assume buildData() only
        // sees tasks they already accepted.
        if (accepts(taskInfoBean)){
            NotificationContent data = buildData(taskInfoBean.getInfo());
            // A subclass may accept a task and still decline here; the scene is then dropped, not
            // shown with empty fields.
            if (data == null) {
                return null;
            }

            int id = data.getId();
            String title = data.getTitle();
            String content = data.getContent();
            String channelId = data.getChannelId();
            Context context = GlobalContext.getContext();

            // isBackup() picks the backup or the restore variant of the tap target, so one
            // template serves both directions.
            PendingIntent contentIntents = BackupPendingIntents.createBackupOrRestorePendingIntent(context, id, taskInfoBean.getInfo().isBackup());
            NotificationCompat.Action primaryAction = BackupPendingIntents.createBroadcastAction(context, id, getActionLabel(context));

            // The builder id is fixed at 109 whatever buildData returned; the per-scene id from
            // NotificationContent travels separately as the second argument of
            // NotificationSceneBean.
            NotificationActionsBean notificationSimpleBean = new NotificationActionsBean()
                    .setTitle(title)
                    .setContent(content)
                    .setContentIntents(contentIntents)
                    .setId(109)
                    .setChannelId(channelId)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setPrimaryAction(primaryAction)
                    .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                    .create();

            return new NotificationSceneBean(notificationSimpleBean, id);
        }
        return null;
    }

    /**
     * Gatekeeper for match(); it must read only the task, because nothing is built until it
     * returns true.
     */
    abstract boolean accepts(BackupRestoreTaskInfo taskInfoBean);

    /**
     * Label for the broadcast action button; called only after buildData() returned non-null.
     */
    abstract String getActionLabel(Context context);

    /**
     * Returns the scene id, title, content and channel id, or null to suppress the notification.
     */
    abstract NotificationContent buildData(BackupRestoreInfo info);

}
