/*
 * Builds notification scene 22 for a task in FAILED status whose error code is either the
 * failTaskMarkedUnusableByService code or the beCancelByOtherWhenBackuping code. It does not check
 * whether the task is a backup or a restore. The result is a simple notification on the normal
 * channel with no action button.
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
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

/**
 * 任务失败:22
 */
public class FailedErrorMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo param) {
        // Any status other than FAILED ends here, whatever the error code is.
        if (param.getInfo().getStatus() != OperateStatus.FAILED.getStatus()) {
            return null;
        }
        int errorCode = param.getInfo().getTaskError().getErrorCode();
        // Returns null only when the code matches neither of the two codes; one match is enough to
        // continue.
        if (errorCode != BackupRestoreCode.CREATOR.failTaskMarkedUnusableByService().getErrorCode()
                && param.getInfo().getTaskError().getErrorCode() != BackupRestoreCode.CREATOR.beCancelByOtherWhenBackuping().getErrorCode()) {
            return null;
        }
        Context context = GlobalContext.getContext();
        // Passes true for the last argument, as the backup matchers do; the restore matchers pass
        // false.
        PendingIntent pendingIntent = BackupPendingIntents.createBackupOrRestorePendingIntent(context, 22, true);
        // Uses the same title string as NoDalraNiaMatcher.
        String title = context.getString(2131822283);
        String helpText = context.getString(2131820793);
        NotificationSimpleBean holder = new NotificationSimpleBean()
                .setTitle(title)
                .setContent(helpText)
                .setContentIntents(pendingIntent)
                .setId(109)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(helpText))
                .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                .create();
        return new NotificationSceneBean(holder, 22);
    }
}
