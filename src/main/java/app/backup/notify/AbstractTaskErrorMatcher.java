/*
 * Builds a notification for tasks whose error isSubError403 recognises. The subclass fills in the
 * text through buildData(). The body and the single button share one pending intent made by
 * createHomePendingIntent from the scene id. Tasks with any other error return null.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

import app.context.GlobalContext;
import app.notification.bean.NotificationActionsBean;
import app.notification.scene.BackupPendingIntents;

public abstract class AbstractTaskErrorMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo taskInfoBean) {
        // The decision is delegated entirely to isSubError403, which receives the whole task error
        // object rather than just its code.
        if (BackupRestoreCode.CREATOR.isSubError403(taskInfoBean.getInfo().getTaskError())) {
            NotificationContent data = buildData(taskInfoBean.getInfo());
            if (data == null) {
                // Returning null here drops the scene even when the error matched.
                return null;
            }

            int id = data.getId();
            String title = data.getTitle();
            String content = data.getContent();
            Context context = GlobalContext.getContext();

            PendingIntent contentIntents = BackupPendingIntents.createHomePendingIntent(context, id);
            // The button wraps the same intent as the body tap, so both actions lead to one
            // destination.
            NotificationCompat.Action primaryAction = BackupPendingIntents.buildAction(context.getString(2131820831), contentIntents);

            // The channel is fixed to the high-priority name, so a channel id from buildData() is
            // not used; the builder id is always 109.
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

            return new NotificationSceneBean(notificationSimpleBean, id);

        }
        return null;
    }


    /**
     * Provides the scene id, title and content for the matched error, or null to skip it.
     */
    abstract NotificationContent buildData(BackupRestoreInfo info);

}
