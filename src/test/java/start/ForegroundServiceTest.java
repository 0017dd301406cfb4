/*
 * Checks the static start and stop helpers of CloudForegroundService. A start hands the service an
 * intent with the start action, and the service then puts the given notification and id in the
 * foreground. The stop helper sends an intent that makes the service stop itself. Robolectric
 * records started services instead of running them, so the test feeds each recorded intent to a
 * ServiceController by hand.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.heytap.cloud.notification.CloudForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The foreground notification: started once while running, stopped by its stop intent. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    @Test
    public void notificationGoesToTheForegroundUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = new Notification.Builder(app, "cloud_foreground").setContentTitle("Backing up").build();

        // The first start returns true. A second start, made before the service has handled the
        // first, is refused, so id 8 never reaches the foreground.
        assertTrue(CloudForegroundService.startForegroundNotification(app, notification, 7));
        assertFalse("a second start while running is refused",
                CloudForegroundService.startForegroundNotification(app, notification, 8));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("action_start_cloud_foreground_service", start.getAction());
        ServiceController<CloudForegroundService> controller = Robolectric.buildService(CloudForegroundService.class, start)
                .create().startCommand(0, 1);
        assertSame(notification, shadowOf(controller.get()).getLastForegroundNotification());
        assertEquals(7, shadowOf(controller.get()).getLastForegroundNotificationId());

        CloudForegroundService.stopForegroundNotification(app);
        Intent stop = shadowOf(app).getNextStartedService();
        // The stop intent goes to the same service instance as a second start command, with start
        // id 2.
        controller.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
