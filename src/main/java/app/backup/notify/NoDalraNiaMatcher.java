/*
 * Builds notification scene 208 whenever BackupNoDalraNiaInterceptor.shouldIntercept returns true
 * for the task's info. The notification has its own help text, uses the normal channel and carries
 * no action button. When the interceptor declines, match returns null.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.context.GlobalContext;
import app.notification.bean.NotificationSimpleBean;
import app.notification.scene.BackupPendingIntents;
import backup.interceptor.BackupNoDalraNiaInterceptor;
import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

/**
 *     错误码:208  有任务但是没有有效云空间，拦截通知
 */
public class NoDalraNiaMatcher extends SceneMatcherBase {
    private final String tag = "BackupNoDalraNiaMatcher";

    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo param) {
        // BackupNoDalraNiaInterceptor alone decides the match. Task type and error code are not
        // checked here.
        if (BackupNoDalraNiaInterceptor.INSTANCE.shouldIntercept(param.getInfo())) {

            Context context = GlobalContext.getContext();
            // Scene code 208 appears both in the pending intent and in the returned
            // NotificationSceneBean, since each matcher here pairs the two.
            PendingIntent pendingIntent = BackupPendingIntents.createBackupOrRestorePendingIntent(context, 208, true);
            String title = context.getString(2131822283);
            String helpText = context.getString(2131822330);
            NotificationSimpleBean holder = new NotificationSimpleBean()
                    .setTitle(title)
                    .setContent(helpText)
                    .setContentIntents(pendingIntent)
                    .setId(109)
                    .setChannelId("FEATURE_STATUS_NOTIFY")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(helpText))
                    .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                    .create();
            return new NotificationSceneBean(holder, 208);
        }
        return null;
    }
}
