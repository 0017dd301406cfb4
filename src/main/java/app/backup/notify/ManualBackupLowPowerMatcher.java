/*
 * Builds the notification shown when a manually started backup stops because the battery is low.
 * It applies only to manual backups whose error code equals the low-power code. The notification
 * shows the overall percent and a fixed explanation. Tapping opens the backup view, and its single
 * button sends a broadcast keyed by scene id 104. It also asks for the foreground service to stop.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

import app.context.GlobalContext;
import app.notification.bean.NotificationActionsBean;
import app.notification.scene.BackupPendingIntents;
import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

public class ManualBackupLowPowerMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo taskInfoBean) {
        // Every part must hold; a low-battery error during a restore or an automatic backup is
        // left to other matchers.
        if (taskInfoBean.getInfo().isBackup()
                && taskInfoBean.getInfo().isManual()
                && taskInfoBean.getInfo().getTaskError().getErrorCode() == BackupRestoreCode.CREATOR.lowPowerBellow30().getErrorCode()) {
            BackupRestoreLog.info("ManualBackupLowPowerMatcher", "backup notification matched: ManualBackupLowPowerMatcher");

            Context context = GlobalContext.getContext();
            // Scene id 104 keys the pending intent, the broadcast action and the returned bean
            // alike.
            int id = 104;

            // true selects the backup variant, which the condition above already guarantees.
            PendingIntent contentIntents = BackupPendingIntents.createBackupOrRestorePendingIntent(context, id, true);
            NotificationCompat.Action primaryAction = BackupPendingIntents.createBroadcastAction(context, id, context.getString(2131821737));

            // Progress is taken as it stands when the error is raised.
            int progress = CalculateProgressHelper.INSTANCE.getTotalPercent(taskInfoBean.getInfo());
            // The title format matches the other manual backup errors, so only the content text
            // tells this case apart.
            String title = String.format(context.getString(2131820646), progress);
            String content = context.getString(2131820836);

            NotificationActionsBean notificationSimpleBean = new NotificationActionsBean()
                    .setTitle(title)
                    .setContent(context.getString(2131820836))
                    .setContentIntents(contentIntents)
                    .setId(109)
                    .setChannelId("FEATURE_STATUS_NOTIFY")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setPrimaryAction(primaryAction)
                    .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                    .create();

            return new NotificationSceneBean(notificationSimpleBean,id);
        }

        return null;
    }
}
