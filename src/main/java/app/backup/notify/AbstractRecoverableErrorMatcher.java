/*
 * Builds a notification for the single case where a task failed because local storage ran out. The
 * subclass supplies only the text through buildData(). Tapping the notification and pressing its
 * one button both fire the same pending intent, built from the scene id by
 * createCloudPendingIntent. Every other error code yields null, so these subclasses never handle
 * other failures.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

import app.context.GlobalContext;
import app.notification.bean.NotificationActionsBean;
import app.notification.scene.BackupPendingIntents;
import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;

public abstract class AbstractRecoverableErrorMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo taskInfoBean) {
        // The check compares only the numeric error codes, so any error object carrying the
        // no-local-space code matches, whatever the task direction or mode.
        if (taskInfoBean.getInfo().getTaskError().getErrorCode() == BackupRestoreCode.CREATOR.noLocalSpace().getErrorCode()) {
            Context context = GlobalContext.getContext();
            NotificationContent data = buildData(taskInfoBean.getInfo());
            // A null from buildData() suppresses the notification even though the error code
            // matched.
            if (data == null){
                return null;
            }

            int id = data.getId();
            String title = data.getTitle();
            String content = data.getContent();


            PendingIntent contentIntents = BackupPendingIntents.createCloudPendingIntent(context, id);
            // The button reuses the content intent, so pressing it and tapping the body lead to
            // the same place.
            NotificationCompat.Action primaryAction = BackupPendingIntents.buildAction(context.getString(2131820952), contentIntents);

            // The channel is hard-coded here, so any channel id returned by buildData() has no
            // effect; the builder id is always 109.
            NotificationActionsBean notificationSimpleBean = new NotificationActionsBean()
                    .setTitle(title)
                    .setContent(content)
                    .setContentIntents(contentIntents)
                    .setId(109)
                    .setChannelId("FEATURE_STATUS_HIGH_NOTIFY")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setPrimaryAction(primaryAction)
                    .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                    .create();

            return new NotificationSceneBean(notificationSimpleBean,id);

        }

        return null;

    }


    /**
     * Supplies scene id, title and content for the out-of-space case; null means no notification.
     */
    abstract NotificationContent buildData(BackupRestoreInfo info);
}
