/*
 * Calls openBackupManage through the router and checks that the started intent names
 * BackUpAllActivity and carries the given entrance as its enter_from extra.
 */
package com.heytap.cloud.backup.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.heytap.cloud.router.service.backup.BackupProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;

/** The backup main screen as its callers open it: the provider's route and a notification's tap. */
@RunWith(RobolectricTestRunner.class)
public class BackUpAllActivityTest {

    @Test
    public void openBackupManageRoutesToTheMainScreenWithItsEntrance() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialising the router with the application is needed before getService can find the
        // provider.
        CloudRouter.init(app);

        CloudRouter.getInstance().getService(BackupProvider.class).openBackupManage(app, "settings");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BackUpAllActivity.class.getName(), started.getComponent().getClassName());
        // The entrance given as the second argument arrives under the enter_from key.
        assertEquals("settings", started.getStringExtra("enter_from"));
    }
}
