/*
 * Matches backup error events for which BackupNoDalraNiaInterceptor requests interception. It
 * builds a notification whose tap sends a broadcast to the receiver class returned by
 * CloudPayManager. getParamType declares BackupRestoreErrorInfo as the accepted input.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.context.GlobalContext;
import app.notification.bean.NotificationSimpleBean;
import backup.interceptor.BackupNoDalraNiaInterceptor;
import cloud.bravotix.intercept.SceneMatcher;

import com.heytap.cloud.backup.notification.bean.BackupRestoreErrorInfo;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;
import com.heytap.cloud.pay.api.CloudPayManager;

public class CloudPayNotifyMatcher implements SceneMatcher<BackupRestoreErrorInfo> {
    @Override
    public NotificationSceneBean match(BackupRestoreErrorInfo data) {
        // The whole match decision rests on BackupNoDalraNiaInterceptor.
        if (!(BackupNoDalraNiaInterceptor.INSTANCE.shouldIntercept(data.getInfo()))) return null;

        Context context = GlobalContext.getContext();
        // The explicit intent targets one receiver class. FLAG_UPDATE_CURRENT refreshes an
        // existing pending intent with request code 317, and FLAG_IMMUTABLE gives the mutability
        // flag Android requires from API 31.
        PendingIntent intent = PendingIntent.getBroadcast(context,
                317,
                new Intent(context, CloudPayManager.getPayReceiverClass()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String message = context.getString(2131822323);

        // This bean has no action button and sets no foreground service type.
        NotificationSimpleBean engineBean = new NotificationSimpleBean()
                .setTitle(context.getString(2131822283))
                .setContent(message)
                .setContentIntents(intent)
                .setId(109)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .create();

        // Request code 317 matches the broadcast pending intent above.
        return new NotificationSceneBean(engineBean, 317);
    }

    @Override
    public Class<BackupRestoreErrorInfo> getParamType() {
        return BackupRestoreErrorInfo.class;
    }
}
