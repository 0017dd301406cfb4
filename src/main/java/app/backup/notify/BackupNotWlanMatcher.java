/*
 * Builds notification scene 103 when a backup task's error code is the networkIsCellularData code.
 * The title shows total progress, and the body tap uses createBackupOrRestorePendingIntent with
 * scene 103. The primary action comes from createWifiSettingsAction. RestoreNotWlanMatcher checks
 * the same error code for restore tasks.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.context.GlobalContext;
import app.notification.bean.NotificationActionsBean;
import app.notification.scene.BackupPendingIntents;
import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

/**
 * 备份时流量网络:103
 */
public class BackupNotWlanMatcher extends SceneMatcherBase {
    private static final String TAG = "BackupNotWLANMatcher";

    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo param) {
        // Returns null if the error code differs or the task is not a backup; status is not
        // checked, so only the stored error code and the task type decide.
        if (param.getInfo().getTaskError().getErrorCode() != BackupRestoreCode.CREATOR.networkIsCellularData().getErrorCode()
                || !param.getInfo().isBackup()) {
            return null;
        }
        BackupRestoreLog.info(TAG, "backup notification matched: " + TAG);

        Context context = GlobalContext.getContext();
        int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(param.getInfo());
        String title;
        // The title template depends on isAutoBackup; the percent from CalculateProgressHelper is
        // its only format argument, so 40 fills the template with 40.
        if (param.getInfo().isAutoBackup()) {
            title = String.format(context.getString(2131820691), percent);
        } else {
            title = String.format(context.getString(2131820646), percent);
        }
        BackupRestoreLog.debug(TAG, "match Backup Not WLAN ");
        PendingIntent pendingIntent = BackupPendingIntents.createBackupOrRestorePendingIntent(context, 103, true);
        // Unlike the completed matchers, the button does not reuse the content intent; it is built
        // separately from a label string.
        NotificationCompat.Action action = BackupPendingIntents.createWifiSettingsAction(context, context.getString(2131820904));
        String helpText = context.getString(2131820948);
        NotificationActionsBean data = new NotificationActionsBean()
                .setTitle(title)
                .setContent(helpText)
                .setContentIntents(pendingIntent)
                .setId(109)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(helpText))
                .setPrimaryAction(action)
                .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                .create();
        return new NotificationSceneBean(data, 103);
    }
}
