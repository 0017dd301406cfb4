/*
 * Turns scene code 17 into a plain notification that opens the home screen intent when tapped. It
 * has no action button and no foreground service type. The title resource is the same one
 * Scene18Matcher uses, so the two scenes differ only in their text and tap target.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

import app.context.GlobalContext;
import app.notification.bean.NotificationSimpleBean;
import app.notification.scene.BackupPendingIntents;
import cloud.bravotix.intercept.SceneMatcher;

public class Scene17Matcher implements SceneMatcher<Integer> {
    @Override
    public NotificationSceneBean match(Integer p) {
        // Unboxing p means a null scene code throws instead of returning null.
        if (p != 17){
            return null;
        }

        Context context = GlobalContext.getContext();

        // The scene code 17 keys the pending intent and is reused as the scene id below.
        PendingIntent contentIntents = BackupPendingIntents.createHomePendingIntent(context, 17);
        String title = context.getString(2131822283);
        String content = context.getString(2131820783);

        // Builder id 111 and the normal channel are shared with Scene18Matcher.
        NotificationSimpleBean notificationSimpleBean = new NotificationSimpleBean()
                .setTitle(title)
                .setContent(content)
                .setContentIntents(contentIntents)
                .setId(111)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .create();

        return new NotificationSceneBean(notificationSimpleBean, 17);
    }

    @Override
    public Class<Integer> getParamType() {
        return Integer.class;
    }
}
