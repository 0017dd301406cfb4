/*
 * Builds notification scene 303 for a restore task whose error code is the networkIsCellularData
 * code; it is the restore counterpart of BackupNotWlanMatcher. It uses the same help text and
 * Wi-Fi settings action as that class. It adds a restore title with the total percent, the restore
 * pending intent and the high channel.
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
 * 恢复时流量网络:303
 */
public class RestoreNotWlanMatcher extends SceneMatcherBase {

    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo param) {
        // The error code is checked before the task type, and status is not checked at all.
        if (param.getInfo().getTaskError().getErrorCode() != BackupRestoreCode.CREATOR.networkIsCellularData().getErrorCode()
                || !param.getInfo().isRestore()) {
            return null;
        }
        Context context = GlobalContext.getContext();
        int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(param.getInfo());
        BackupRestoreLog.debug("RestoreNotWLANMatcher", "match restore Not WLAN ");
        // Passes false, as every restore matcher here does.
        PendingIntent pendingIntent = BackupPendingIntents.createBackupOrRestorePendingIntent(context, 303, false);
        NotificationCompat.Action action = BackupPendingIntents.createWifiSettingsAction(context, context.getString(2131820904));
        String helpText = context.getString(2131820948);
        // String.format uses the default locale, so the way percent is rendered follows the device
        // locale.
        NotificationActionsBean data = new NotificationActionsBean()
                .setTitle(String.format(context.getString(2131820955),percent))
                .setContent(helpText)
                .setContentIntents(pendingIntent)
                .setId(109)
                .setChannelId("FEATURE_STATUS_HIGH_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(helpText))
                .setPrimaryAction(action)
                .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                .create();
        return new NotificationSceneBean(data, 303);
    }
}
