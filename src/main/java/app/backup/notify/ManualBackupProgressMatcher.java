/*
 * Builds the ongoing notification for a manual backup that is still preparing or checking. It
 * shows a fixed label followed by the overall percent and a fixed description. It has no action
 * button, and it asks for the foreground service to start, not stop. Scene id 110 keys the tap
 * intent.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.heytap.cloud.backuprestore.OperateStatus;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

import app.context.GlobalContext;
import app.notification.bean.NotificationSimpleBean;
import app.notification.scene.BackupPendingIntents;
import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;

public class ManualBackupProgressMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo taskInfoBean) {

        boolean backup = taskInfoBean.getInfo().isBackup();
        boolean manual = taskInfoBean.getInfo().isManual();
        boolean prepare = taskInfoBean.getInfo().getStatus() == OperateStatus.PREPARE_ING.getStatus();
        boolean check = taskInfoBean.getInfo().getStatus() == OperateStatus.CHECK_ING.getStatus();
        // Passes only for manual backups in the PREPARE_ING or CHECK_ING status; syncing, restores
        // and automatic backups return null.
        if (!backup || !manual || (!prepare && !check) ) {
            return null;
        }

        Context context = GlobalContext.getContext();
        int id = 110;

        PendingIntent contentIntents = BackupPendingIntents.createBackupOrRestorePendingIntent(context, id, true);
        // The percent comes from the same helper the error matchers use, so the value stays
        // consistent when the task later fails.
        int progress = CalculateProgressHelper.INSTANCE.getTotalPercent(taskInfoBean.getInfo());

        // The title is built by concatenation, not by a format string: with a progress of 42 it
        // reads as the label, a space, 42, a space and a percent sign.
        String title = context.getString(2131821405) + " " + progress + " %";
        String content = context.getString(2131820907);

        // The simple bean has no primary action; its builder id 108 differs from the 109 used by
        // the error notifications.
        NotificationSimpleBean bean = new NotificationSimpleBean()
                .setTitle(title)
                .setContent(content)
                .setContentIntents(contentIntents)
                .setForegroundServiceType(ForegroundServiceType.START_SERVICE)
                .setId(108)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .create();

        return new NotificationSceneBean(bean,id);

    }
}
