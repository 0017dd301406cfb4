/*
 * Turns scene code 1 into a high-priority notification with one button. The button and the body
 * tap share the home screen intent keyed by 1. The title and text are fixed resource strings, and
 * any other code returns null.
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

public class Scene1Matcher implements SceneMatcher<Integer> {
    @Override
    public NotificationSceneBean match(Integer p) {

        // p is unboxed for the comparison, so a null code throws instead of falling through.
        if(p != 1){
            return null;
        }

        Context context = GlobalContext.getContext();
        PendingIntent contentIntents = BackupPendingIntents.createHomePendingIntent(context, 1);

        // Reusing contentIntents makes the button and the body tap identical in effect.
        NotificationCompat.Action primaryAction = BackupPendingIntents.buildAction(context.getString(2131820659), contentIntents);
        String content = context.getResources().getString(2131820857);

        // Uses the high-priority channel and builder id 109 like the guide-switch scene, and sets
        // no foreground service type.
        NotificationActionsBean notificationSimpleBean = new NotificationActionsBean()
                .setTitle(context.getString(2131820856))
                .setContent(content)
                .setContentIntents(contentIntents)
                .setId(109)
                .setChannelId("FEATURE_STATUS_HIGH_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setPrimaryAction(primaryAction)
                .create();

        return new NotificationSceneBean(notificationSimpleBean, 1);

    }

    @Override
    public Class<Integer> getParamType() {
        return Integer.class;
    }
}
