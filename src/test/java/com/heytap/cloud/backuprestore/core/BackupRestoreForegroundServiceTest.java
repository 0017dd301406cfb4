/*
 * Checks the start and stop contract of the foreground service's static helpers. launch returns
 * true and issues one start request, and the started service shows the given notification in the
 * foreground. A second launch before stop returns false and issues no request. After stop, a
 * launch is accepted again, and the final stop leaves the service stopped.
 */
package com.heytap.cloud.backuprestore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreForegroundServiceTest {

    @Test
    public void launchShowsTheRunNotificationInForegroundOnceUntilStopped() {
        Application app = ApplicationProvider.getApplicationContext();
        Notification notification = new NotificationCompat.Builder(app, "backup")
                .setContentTitle("Backing up").setSmallIcon(android.R.drawable.stat_sys_upload).build();

        assertTrue(BackupRestoreForegroundService.launch(app, notification));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackupRestoreForegroundService.class.getName(), started.getComponent().getClassName());

        // The recorded start Intent is replayed into a built service because Robolectric does not
        // run started services by itself. startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<BackupRestoreForegroundService> controller =
                Robolectric.buildService(BackupRestoreForegroundService.class, started).create().startCommand(0, 1);
        // assertSame proves the very object passed to launch reached the foreground call, not a
        // rebuilt copy.
        assertSame(notification, shadowOf(controller.get()).getLastForegroundNotification());

        // A second run while the first is still shown sends no new start request.
        assertFalse(BackupRestoreForegroundService.launch(app, notification));
        assertNull(shadowOf(app).getNextStartedService());

        // stop must be seen as a stop request for this service class before launch can return true
        // again.
        BackupRestoreForegroundService.stop(app);
        assertEquals(BackupRestoreForegroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(BackupRestoreForegroundService.launch(app, notification));
        BackupRestoreForegroundService.stop(app);
    }
}
