/*
 * Turns scene code 18 into a plain notification whose tap opens the switch-guide intent. Its title
 * and builder id are the same as in Scene17Matcher. It has no action button and no foreground
 * service type, and any other code yields null.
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

public class Scene18Matcher implements SceneMatcher<Integer> {
    @Override
    public NotificationSceneBean match(Integer p) {
        // The comparison unboxes p, so a null scene code raises an exception.
        if (p != 18){
            return null;
        }

        Context context = GlobalContext.getContext();

        // The guard has already fixed p at 18, so the intent is keyed exactly as the literal 18
        // would be.
        PendingIntent contentIntents = BackupPendingIntents.createSwitchGuidePendingIntent(context, p);
        String title = context.getString(2131822283);
        String content = context.getString(2131820785);

        // The structure is identical to Scene17Matcher; only the text resource and the pending
        // intent differ.
        NotificationSimpleBean notificationSimpleBean = new NotificationSimpleBean()
                .setTitle(title)
                .setContent(content)
                .setContentIntents(contentIntents)
                .setId(111)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .create();

        return new NotificationSceneBean(notificationSimpleBean, 18);
    }

    @Override
    public Class<Integer> getParamType() {
        return Integer.class;
    }
}
