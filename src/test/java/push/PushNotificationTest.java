/*
 * Sends two pushes into CloudPushService, waits for each notification under a given id, then fires
 * each notification's content intent and inspects the activity that starts. Both notifications are
 * fetched before either one is tapped, so the test checks that each PendingIntent keeps its own
 * extras while the other is still posted. deliverAndWait idles the main looper on every round so
 * that work queued there can post the notification.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cloud.push.data.CloudTipsMessage;
import com.heytap.cloud.home.ui.CloudSettingsActivity2;
import com.heytap.cloud.push.service.CloudPushService;
import com.heytap.mcssdk.AppPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInAccount;

/**
 * A tip push and a route push, delivered to CloudPushService, each show a notification whose tap opens
 * the home screen (found through the router's HomePageProvider) with its own message, while both are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private static Notification deliverAndWait(Application app, String content, int id) throws Exception {
        Intent intent = new Intent().putExtra(AppPushService.EXTRA_TYPE, AppPushService.TYPE_SPT_DATA)
                .putExtra(AppPushService.EXTRA_MESSAGE_ID, "m" + id).putExtra(AppPushService.EXTRA_CONTENT, content);
        Robolectric.buildService(CloudPushService.class, intent).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 200 rounds of 50 ms, about ten seconds; a timeout returns null, so the caller's
        // assertNotNull message says which push failed.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The id passed in must match the one the app posts this push under; any other id
            // waits the full time and returns null.
            Notification shown = shadowOf(nm).getNotification(id);
            if (shown != null) {
                return shown;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static Intent tap(Application app, Notification notification) throws Exception {
        // Sending the PendingIntent records the started activity on the application's shadow, and
        // getNextStartedActivity takes it from that queue.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tipAndRoutePushesShowNotificationsThatOpenTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "push-tips@cloud.test");

        Notification tip = deliverAndWait(app,
                "{\"op\":\"tipMsg\",\"title\":\"Sync is off\",\"tipMsgType\":1}", 205);
        assertNotNull("the tip push shows its notification", tip);
        assertEquals("Sync is off", tip.extras.getString(Notification.EXTRA_TITLE));
        Notification route = deliverAndWait(app,
                "{\"op\":\"jump\",\"title\":\"New album\",\"type\":3,\"params\":\"id=7\"}", 102);
        assertNotNull("the route push shows its notification", route);
        assertEquals("New album", route.extras.getString(Notification.EXTRA_TITLE));

        // Both notifications are up: each tap opens what it names.
        Intent opened = tap(app, tip);
        assertEquals(CloudSettingsActivity2.class.getName(), opened.getComponent().getClassName());
        CloudTipsMessage carried = opened.getParcelableExtra("extra_tips_data");
        assertEquals(1, carried.getTipMsgType());
        opened = tap(app, route);
        assertEquals(CloudSettingsActivity2.class.getName(), opened.getComponent().getClassName());
        // The route push's type and params come back as separate extras: 3 as push_activity_type
        // and "id=7" as jump_activity_params.
        assertEquals(3, opened.getIntExtra("push_activity_type", 0));
        assertEquals("id=7", opened.getStringExtra("jump_activity_params"));
        // The route intent must not carry the tip's data, which shows the two taps did not share
        // extras.
        assertNull(opened.getParcelableExtra("extra_tips_data"));
    }
}
