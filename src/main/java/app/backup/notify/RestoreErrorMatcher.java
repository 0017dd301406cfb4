/*
 * Builds notification scene 304 for a restore task whose error code is the lowPowerBellow30 code.
 * The title shows the total percent and the body tap uses the restore pending intent. The button
 * comes from createBroadcastAction with the same scene code.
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
 * 恢复时电量过低:304
 */
public class RestoreErrorMatcher extends SceneMatcherBase {

    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo param) {
        // Status is not checked; only the task type and the stored error code decide.
        if (!param.getInfo().isRestore() || param.getInfo().getTaskError().getErrorCode() != BackupRestoreCode.CREATOR.lowPowerBellow30().getErrorCode()) {
            return null;
        }
        Context context = GlobalContext.getContext();
        PendingIntent pendingIntent = BackupPendingIntents.createBackupOrRestorePendingIntent(context, 304, false);
        // The button is built by createBroadcastAction from scene code 304 and a label, separately
        // from the content intent.
        NotificationCompat.Action action = BackupPendingIntents.createBroadcastAction(context, 304, context.getString(2131821738));
        // This percent is the only format argument of the restore title template, which is shared
        // with the other restore error and progress notifications.
        int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(param.getInfo());
        String helpText = context.getString(2131820962);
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
        return new NotificationSceneBean(data, 304);
    }
}
