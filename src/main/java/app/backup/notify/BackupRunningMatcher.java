/*
 * Builds notification scene 101 for any backup task while BREngineManager reports the engine app
 * as running. No status or error code is checked, so this matcher fires for a backup in any state
 * as long as the engine check passes.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.context.GlobalContext;
import app.notification.bean.NotificationSimpleBean;
import app.notification.scene.BackupPendingIntents;
import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.systemapp.brengine.BREngineManager;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

/**
 * CloudBR应用运行时，备份中：101
 */
public class BackupRunningMatcher extends SceneMatcherBase {
    private static final String TAG = "BackupBRTaskRunningMatcher";

    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo param) {
        Context context = GlobalContext.getContext();
        // The engine check runs first and uses the global context fetched just above.
        if (!BREngineManager.INSTANCE.isBRApkRunning(context) || !param.getInfo().isBackup()) {
            return null;
        }
        BackupRestoreLog.info(TAG, "backup notification matched: " + TAG);
        // A tap goes through createHomePendingIntent, not the backup-or-restore intent that the
        // other matchers use.
        PendingIntent pendingIntent = BackupPendingIntents.createHomePendingIntent(context, 101);
        String title;
        if (param.getInfo().isAutoBackup()) {
            title = context.getResources().getString(2131821390);
        } else {
            title = context.getResources().getString(2131820846);
        }
        String helpText = context.getResources().getString(2131820845);

        // This simple bean has no primary action button, and it is posted on the high channel.
        NotificationSimpleBean data = new NotificationSimpleBean()
                .setTitle(title)
                .setContent(helpText)
                .setContentIntents(pendingIntent)
                .setId(109)
                .setChannelId("FEATURE_STATUS_HIGH_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(helpText))
                .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                .create();
        return new NotificationSceneBean(data, 101);
    }
}
