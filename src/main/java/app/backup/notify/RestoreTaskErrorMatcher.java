/*
 * Builds notification scene 302 for a restore task whose error code is the noNetwork code. It
 * mirrors RestoreNotWlanMatcher but has its own help text. It uses the restore title with the
 * total percent, the restore pending intent, a Wi-Fi settings button and the high channel.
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
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

/**
 * 恢复时无网络:302
 */
public class RestoreTaskErrorMatcher extends SceneMatcherBase {

    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo param) {
        // Only the task type and the error code decide, so a restore with this code matches in any
        // status.
        if (!param.getInfo().isRestore()
                || param.getInfo().getTaskError().getErrorCode() != BackupRestoreCode.CREATOR.noNetwork().getErrorCode()) {
            return null;
        }
        Context context = GlobalContext.getContext();
        PendingIntent pendingIntent = BackupPendingIntents.createBackupOrRestorePendingIntent(context, 302, false);
        // The button comes from createWifiSettingsAction, separate from the content intent built
        // above.
        NotificationCompat.Action action = BackupPendingIntents.createWifiSettingsAction(context, context.getString(2131820904));
        // The percent is the single format argument of the shared restore title template; a task
        // at 0 percent formats with 0.
        int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(param.getInfo());
        String helpText = context.getString(2131820980);
        NotificationActionsBean data = new NotificationActionsBean()
                .setTitle(String.format(context.getString(2131820955), percent))
                .setContent(helpText)
                .setContentIntents(pendingIntent)
                .setId(109)
                .setChannelId("FEATURE_STATUS_HIGH_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(helpText))
                .setPrimaryAction(action)
                .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                .create();
        return new NotificationSceneBean(data, 302);
    }
}
