/*
 * Matches restore tasks stopped because the device temperature is too high, and builds a
 * high-priority notification with the overall percent in its title. The content intent and the
 * primary action are built separately but share request code 305. The bean asks the foreground
 * service to stop, and any other task or error returns null.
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

public class RestoreAbortMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo data) {
        if (!data.getInfo().isRestore()) return null;

        // Only the temperature error code passes; other restore errors are left for other checks.
        if (data.getInfo().getTaskError().getErrorCode() != BackupRestoreCode.CREATOR.temperatureTooHigh().getErrorCode()) {
            return null;
        }

        Context context = GlobalContext.getContext();

        PendingIntent intent = BackupPendingIntents.createBackupOrRestorePendingIntent(context, 305, false);
        // The action comes from createBroadcastAction rather than from the content intent, so
        // tapping the button and tapping the body can trigger different things.
        NotificationCompat.Action action = BackupPendingIntents.createBroadcastAction(
                context,
                305,
                context.getString(2131821738));

        int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(data.getInfo());

        // The same title format resource is used by RestoreFailedMatcher, filled here with the
        // total percent.
        String title = String.format(context.getString(2131820955), percent);
        String text = context.getString(2131820959);

        NotificationActionsBean notificationBean =
                new NotificationActionsBean()
                        .setTitle(title)
                        .setContent(text)
                        .setContentIntents(intent)
                        .setId(109)
                        .setChannelId("FEATURE_STATUS_HIGH_NOTIFY")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                        .setPrimaryAction(action)
                        .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                        .create();

        return new NotificationSceneBean(notificationBean, 305);
    }
}
