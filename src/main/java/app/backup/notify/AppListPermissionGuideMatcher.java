/*
 * Builds a notification that guides the user to the home screen. It matches a backup or restore
 * task that ended with result code 26, or one whose module info reports that all third-party apps
 * lack permission. When neither condition holds, match returns null and nothing is built.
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
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

public class AppListPermissionGuideMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo data) {
        // Result code 26 matches directly. Any other code needs non-null module info that passes
        // the full-no-permission check.
        if (data.getResultCode() != 26) {
            if (data.getModuleInfo() == null) return null;
            if (!BackupRestoreCode.CREATOR.isFullThirdAppsNoPermission(data.getModuleInfo())) {
                return null;
            }
        }


        Context context = GlobalContext.getContext();
        // Request code 26 is shared by the content intent, the primary action and the returned
        // scene bean.
        PendingIntent openAppIntent = BackupPendingIntents.createHomePendingIntent(context, 26);
        NotificationCompat.Action action = BackupPendingIntents.buildAction(context.getString(2131820735), openAppIntent);

        String title = context.getString(2131822283);

        String text = context.getString(2131820781);

        // Uses id 116 on the FEATURE_STATUS_HIGH_NOTIFY channel. The big-text style shows the full
        // message when the notification is expanded.
        NotificationActionsBean notificationActionsBean = new NotificationActionsBean()
                .setTitle(title)
                .setContent(text)
                .setContentIntents(openAppIntent)
                .setId(116)
                .setChannelId("FEATURE_STATUS_HIGH_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPrimaryAction(action)
                .create();

        BackupRestoreLog.warn("AppListPermissionGuideMatcher", "match info:" + notificationActionsBean);
        return new NotificationSceneBean(notificationActionsBean, 26);
    }
}
