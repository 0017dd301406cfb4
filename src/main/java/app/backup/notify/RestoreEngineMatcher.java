/*
 * Matches restore tasks while BREngineManager reports its app running for this context. It builds
 * a high-priority notification with no progress and no action button, and the bean asks the
 * foreground service to stop.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.context.GlobalContext;
import app.notification.bean.NotificationSimpleBean;
import app.notification.scene.BackupPendingIntents;

import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backuprestore.module.systemapp.brengine.BREngineManager;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

public class RestoreEngineMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo data) {
        Context context = GlobalContext.getContext();

        // The running check is evaluated first, even for tasks that are not restores.
        if (!BREngineManager.INSTANCE.isBRApkRunning(context)
                || !data.getInfo().isRestore()) {
            return null;
        }

        // Request code 301 is used for the tap target and for the scene bean.
        PendingIntent intent = BackupPendingIntents.createBackupOrRestorePendingIntent(context, 301, false);

        String title = context.getString(2131820954);

        String text = context.getString(2131820963);

        // Title and text are fixed strings; no percent is shown.
        NotificationSimpleBean engineBean = new NotificationSimpleBean()
                .setTitle(title)
                .setContent(text)
                .setContentIntents(intent)
                .setId(109)
                .setChannelId("FEATURE_STATUS_HIGH_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                .create();

        return new NotificationSceneBean(engineBean, 301);
    }
}
