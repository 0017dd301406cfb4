/*
 * Turns scene code 316 into a notification whose tap target and one button both open the home
 * screen intent. It is keyed by an Integer scene code rather than by a task, as getParamType()
 * declares. The title and text are fixed resource strings, and any other code yields null.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

import app.context.GlobalContext;
import app.notification.bean.NotificationActionsBean;
import app.notification.scene.BackupPendingIntents;
import cloud.bravotix.intercept.SceneMatcher;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

public class GuideOpenBackupSwitchMatcher implements SceneMatcher<Integer> {
    @Override
    public NotificationSceneBean match(Integer p) {
        // Logs every scene code it is offered, including the ones it then rejects.
        BackupRestoreLog.info("GuideOpenBackupSwitchMatcher", "GuideOpenBackupSwitchMatcher match scene = " + p);
        // The comparison unboxes p, so a null scene code throws a NullPointerException instead of
        // returning null.
        if (p != 316){
            return null;
        }

        Context context = GlobalContext.getContext();

        // The scene code 316 doubles as the pending intent's key and as the scene id in the
        // returned bean.
        PendingIntent contentIntents = BackupPendingIntents.createHomePendingIntent(context, 316);
        NotificationCompat.Action primaryAction = BackupPendingIntents.buildAction(context.getString(2131821042), contentIntents);
        String content = context.getResources().getString(2131820860);

        // Unlike the task-driven matchers, this one sets no foreground service type.
        NotificationActionsBean notificationSimpleBean = new NotificationActionsBean()
                .setTitle(context.getString(2131820861))
                .setContent(content)
                .setContentIntents(contentIntents)
                .setId(109)
                .setChannelId("FEATURE_STATUS_HIGH_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setPrimaryAction(primaryAction)
                .create();

        return new NotificationSceneBean(notificationSimpleBean, 316);
    }

    /**
     * Reports Integer so the dispatcher can route only scene codes, not task objects, to this
     * matcher.
     */
    @Override
    public Class<Integer> getParamType() {
        return Integer.class;
    }
}
