/*
 * Builds notification scene 311 for a restore that is preparing or whose check failed. It posts id
 * 108 with START_SERVICE, where every other bean built in these files uses id 109 and
 * STOP_SERVICE.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.context.GlobalContext;
import app.notification.bean.NotificationSimpleBean;
import app.notification.scene.BackupPendingIntents;
import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backuprestore.OperateStatus;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

/**
 * 恢复准备中:311
 */
public class RestorePreparingMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo param) {
        // && binds tighter than ||, so this reads: not a restore, or a status that is neither
        // PREPARE_ING nor CHECK_ING_FAILED. A restore in PREPARE_ING passes, while a backup in
        // PREPARE_ING or a restore in COMPLETE returns null.
        if (!param.getInfo().isRestore()
                || param.getInfo().getStatus() != OperateStatus.PREPARE_ING.getStatus()
                && param.getInfo().getStatus() != OperateStatus.CHECK_ING_FAILED.getStatus()) {
            return null;
        }
        Context context = GlobalContext.getContext();
        PendingIntent pendingIntent = BackupPendingIntents.createBackupOrRestorePendingIntent(context, 311, false);
        int percentNum = CalculateProgressHelper.INSTANCE.getTotalPercent(param.getInfo());
        // Uses its own title template, not the one shared by the other restore notifications.
        String title = String.format(context.getString(2131820956),percentNum);
        String helpText = context.getString(2131820991);
        NotificationSimpleBean holder = new NotificationSimpleBean()
                .setTitle(title)
                .setContent(helpText)
                .setContentIntents(pendingIntent)
                .setForegroundServiceType(ForegroundServiceType.START_SERVICE)
                .setId(108)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(helpText))
                .create();
        return new NotificationSceneBean(holder, 311);
    }
}
