/*
 * Handles backup error events rather than task snapshots. It matches only when the code is a
 * sub-error 403 and the task is an automatic backup. It then builds a high-priority notification
 * whose tap target and single action both use a home pending intent with request code 206.
 * getParamType names BackupRestoreErrorInfo as the accepted input type.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.context.GlobalContext;
import app.notification.bean.NotificationActionsBean;
import app.notification.scene.BackupPendingIntents;
import cloud.bravotix.intercept.SceneMatcher;

import com.heytap.cloud.backup.notification.bean.BackupRestoreErrorInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

public class AutoBackupTokenInvalidMatcher implements SceneMatcher<BackupRestoreErrorInfo> {
    @Override
    public NotificationSceneBean match(BackupRestoreErrorInfo data) {
        // Either a non-403 code or a non-automatic task rejects the event.
        if (!(BackupRestoreCode.CREATOR.isSubError403(data.getCode()))
                || !data.getInfo().isAutoBackup()) {
            return null;
        }

        BackupRestoreLog.info("AutoBackupTokenInvalidMatcher", "backup notification matched: AutoBackupTokenInvalidMatcher");

        Context context = GlobalContext.getContext();
        // The title shows the task's total percent at the moment the error was reported.
        int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(data.getInfo());
        String title = String.format(context.getString(2131820691), percent);
        String text = context.getString(2131821001);

        // One pending intent serves as both the tap target and the action button.
        PendingIntent intent = BackupPendingIntents.createHomePendingIntent(context, 206);
        NotificationCompat.Action action = BackupPendingIntents.buildAction(context.getString(2131820831), intent);

        NotificationActionsBean notificationBean =
                new NotificationActionsBean()
                        .setTitle(title)
                        .setContent(text)
                        .setContentIntents(intent)
                        .setId(109)
                        .setChannelId("FEATURE_STATUS_HIGH_NOTIFY")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                        .setPrimaryAction(action)
                        .create();

        // Request code 206 is carried into the scene bean together with the notification.
        return new NotificationSceneBean(notificationBean, 206);
    }

    @Override
    public Class<BackupRestoreErrorInfo> getParamType() {
        return BackupRestoreErrorInfo.class;
    }

}
