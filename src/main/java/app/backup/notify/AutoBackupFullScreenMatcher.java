/*
 * Matches automatic backups that stopped because the top screen is full, and builds a status
 * notification with the overall progress percent in its title. Manual tasks, non-backup tasks and
 * any other error code return null. Tapping fires a backup-or-restore pending intent with request
 * code 207, and the bean asks the foreground service to stop.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.context.GlobalContext;
import app.notification.bean.NotificationSimpleBean;
import app.notification.scene.BackupPendingIntents;

import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

public class AutoBackupFullScreenMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo data) {
        // Both conditions are required: the task is a backup, and it is not manual.
        if (!data.getInfo().isBackup() || data.getInfo().isManual()) return null;

        // Only the exact full-screen error code passes; error codes are compared as integers.
        if (data.getInfo().getTaskError().getErrorCode()
                != BackupRestoreCode.CREATOR.topScreenIsFull().getErrorCode()) {
            return null;
        }

        BackupRestoreLog.info("AutoBackupFullScreenMatcher", "backup notification matched: AutoBackupFullScreenMatcher");

        Context context = GlobalContext.getContext();
        PendingIntent intent = BackupPendingIntents.createBackupOrRestorePendingIntent(context,
                207,
                true
        );

        // The overall percent from CalculateProgressHelper is substituted into the title's format
        // string.
        int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(data.getInfo());

        String title = String.format(context.getString(2131820691), percent);
        String text = context.getString(2131820777);

        // Id 109 is also used by the other result notifications in this package.
        NotificationSimpleBean notificationBean = new NotificationSimpleBean()
                .setTitle(title)
                .setContent(text)
                .setContentIntents(intent)
                .setId(109)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                .create();

        return new NotificationSceneBean(notificationBean, 207);
    }

}
