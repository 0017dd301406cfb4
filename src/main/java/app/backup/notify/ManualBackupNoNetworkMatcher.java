/*
 * Builds the notification shown when a manually started backup stops for lack of network. It
 * applies only to manual backups whose error code equals the no-network code. The notification
 * shows the overall percent and a fixed message. Unlike the other manual backup errors, its button
 * opens the Wi-Fi settings instead of sending a broadcast, and tapping the body still opens the
 * backup view. It also asks for the foreground service to stop.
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

public class ManualBackupNoNetworkMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo taskInfoBean) {
        // Matches only manual backups with the no-network code; any other combination returns null
        // at the end.
        if (taskInfoBean.getInfo().isBackup()
                && taskInfoBean.getInfo().isManual()
                && taskInfoBean.getInfo().getTaskError().getErrorCode() == BackupRestoreCode.CREATOR.noNetwork().getErrorCode()) {
            BackupRestoreLog.info("ManualBackupNoNetworkMatcher", "backup notification matched: ManualBackupNoNetworkMatcher");

            Context context = GlobalContext.getContext();
            // Scene id 102 keys the content intent and the returned bean; the Wi-Fi action is not
            // keyed by it.
            int id = 102;

            PendingIntent contentIntents = BackupPendingIntents.createBackupOrRestorePendingIntent(context, id, true);
            // The action is built without the scene id, so its intent does not depend on which
            // scene raised it.
            NotificationCompat.Action primaryAction = BackupPendingIntents.createWifiSettingsAction(context, context.getString(2131820904));

            int progress = CalculateProgressHelper.INSTANCE.getTotalPercent(taskInfoBean.getInfo());
            // The same title format as the low-power and high-temperature cases, filled with the
            // current percent.
            String title = String.format(context.getString(2131820646), progress);
            String content = context.getString(2131820980);

            // Builder id 109 and the normal channel match the other manual backup errors;
            // STOP_SERVICE goes with the halted task.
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

            return new NotificationSceneBean(notificationSimpleBean,id);
        }

        return null;
    }
}
