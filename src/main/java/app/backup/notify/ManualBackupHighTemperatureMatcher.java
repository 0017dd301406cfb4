/*
 * Builds the notification shown when a manually started backup stops because the device is too
 * hot. Only the task itself decides whether this matcher applies: it must be a backup, it must be
 * manual, and its error code must equal the high-temperature code. The notification shows the
 * current overall percent and a fixed explanation. Tapping opens the backup view, and its single
 * button sends a broadcast keyed by scene id 105. It also asks for the foreground service to stop.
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

public class ManualBackupHighTemperatureMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo taskInfoBean) {
        // All three conditions must hold; restores, automatic backups and other error codes fall
        // through to the null at the end.
        if (taskInfoBean.getInfo().isBackup()
                && taskInfoBean.getInfo().isManual()
                && taskInfoBean.getInfo().getTaskError().getErrorCode() == BackupRestoreCode.CREATOR.temperatureTooHigh().getErrorCode()) {
            BackupRestoreLog.info("ManualBackupHighTemperatureMatcher", "backup notification matched: ManualBackupHighTemperatureMatcher");

            Context context = GlobalContext.getContext();
            // Scene id 105 is shared by the content intent, the broadcast action and the returned
            // bean.
            int id = 105;

            // The backup flag is passed as true because the condition above already guarantees a
            // backup task.
            PendingIntent contentIntents = BackupPendingIntents.createBackupOrRestorePendingIntent(context, id, true);
            NotificationCompat.Action primaryAction = BackupPendingIntents.createBroadcastAction(context, id, context.getString(2131821737));

            // The percent reported is the task's progress at the moment it stopped, as computed by
            // getTotalPercent.
            int progress = CalculateProgressHelper.INSTANCE.getTotalPercent(taskInfoBean.getInfo());
            // Uses the same title format as the manual-pause backup title, so the user sees the
            // percent reached, for example 35.
            String title = String.format(context.getString(2131820646), progress);
            String content = context.getString(2131820794);

            // Builder id 109 is fixed; the normal channel is used, and STOP_SERVICE accompanies
            // the stopped task.
            NotificationActionsBean notificationSimpleBean = new NotificationActionsBean()
                    .setTitle(title)
                    .setContent(content)
                    .setContentIntents(contentIntents)
                    .setId(109)
                    .setChannelId("FEATURE_STATUS_NOTIFY")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setPrimaryAction(primaryAction)
                    .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                    .create();

            return new NotificationSceneBean(notificationSimpleBean, id);
        }

        return null;
    }
}
