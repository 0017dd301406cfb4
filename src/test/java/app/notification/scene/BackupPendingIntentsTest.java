/*
 * Builds two broadcast actions for backup notifications one after the other, then uses
 * Robolectric's shadow to check that building the second did not cancel the first action's
 * PendingIntent.
 */
package app.notification.scene;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.context.GlobalContext;

/** The buttons of backup notifications: each scene's button keeps working when another scene's is built. */
@RunWith(RobolectricTestRunner.class)
public class BackupPendingIntentsTest {

    @Test
    public void anotherScenesButtonLeavesTheFirstWorking() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        NotificationCompat.Action backup = BackupPendingIntents.createBroadcastAction(app, 301, "Retry");
        // The second action's return value is dropped, because the test only checks what building
        // it does to the first PendingIntent.
        BackupPendingIntents.createBroadcastAction(app, 304, "Continue");

        assertFalse(shadowOf(backup.actionIntent).isCanceled());
    }
}
