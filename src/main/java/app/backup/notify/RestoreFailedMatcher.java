/*
 * Matches restore tasks whose error is the full top-screen code, and builds a high-priority
 * notification with the overall percent in its title. It has no action button; tapping fires a
 * backup-or-restore pending intent with request code 306, and the bean asks the foreground service
 * to stop.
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
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

public class RestoreFailedMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo data) {
        if (!data.getInfo().isRestore()) return null;

        // Restores with any other error code return null here.
        if (data.getInfo().getTaskError().getErrorCode() != BackupRestoreCode.CREATOR.topScreenIsFull().getErrorCode()) {
            return null;
        }

        Context context = GlobalContext.getContext();
        PendingIntent resumeIntent =
                BackupPendingIntents.createBackupOrRestorePendingIntent(
                        context,
                        306,
                        false
                );

        // The percent fills the same title format that RestoreAbortMatcher uses.
        int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(data.getInfo());

        String title = String.format(context.getString(2131820955), percent);
        String content = context.getString(2131820958);

        NotificationSimpleBean notificationActionsBean = new NotificationSimpleBean()
                .setTitle(title)
                .setContent(content)
                .setContentIntents(resumeIntent)
                .setId(109)
                .setChannelId("FEATURE_STATUS_HIGH_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                .create();

        // Request code 306 identifies this scene in the returned bean.
        return new NotificationSceneBean(notificationActionsBean, 306);
    }

}
