/*
 * Through the router's BackupProvider, checks that launchHome starts BackUpDataRecordActivity when
 * the full-backup flag in the status preferences is true, and starts nothing when it is false.
 */
package com.heytap.cloud.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cloud.base.commonsdk.backup.restore.BackUpDataRecordActivity;
import com.heytap.cloud.router.service.backup.BackupProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;
import status.StatusPrefUtils;

@RunWith(RobolectricTestRunner.class)
public class BackupRecordScreenTest {

    @Test
    public void providerOpensTheRecordScreenOnlyWhenFullBackupIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        CloudRouter.init(app);
        BackupProvider provider = CloudRouter.getInstance().getService(BackupProvider.class);

        // Writes the flag that launchHome reads before it decides whether to open a screen.
        StatusPrefUtils.setBoolean(app, "key_backup_id_backup_enabled", false);
        provider.launchHome(app);
        // getNextStartedActivity takes the started intent off the queue, so the check after the
        // flag turns true sees only what that second call started.
        assertNull("full backup switched off opens nothing", shadowOf(app).getNextStartedActivity());

        StatusPrefUtils.setBoolean(app, "key_backup_id_backup_enabled", true);
        provider.launchHome(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BackUpDataRecordActivity.class.getName(), started.getComponent().getClassName());
    }
}
