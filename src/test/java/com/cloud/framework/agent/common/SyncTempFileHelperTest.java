/*
 * Checks that clearing recovery data for module "1" deletes only that module's temp file, even
 * though module "11" begins with the same character. Both files are written to paths the helper
 * builds for page 0 in the recovery directory. One module is then cleared, and the existence of
 * each file is checked.
 */
package com.cloud.framework.agent.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A recovery keeps each page in a temp file named by its module; clearing one module's files leaves the others'. */
@RunWith(RobolectricTestRunner.class)
public class SyncTempFileHelperTest {

    @Test
    public void clearingOneModuleKeepsAnotherModulesRecoveryFiles() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String dir = SyncTempFileHelper.getTmpRecoveryDirPath(context);
        File mine = new File(SyncTempFileHelper.buildTmpRecoveryPath(dir, "1", 0));
        File other = new File(SyncTempFileHelper.buildTmpRecoveryPath(dir, "11", 0));
        Files.write(mine.toPath(), "page".getBytes());
        Files.write(other.toPath(), "page".getBytes());

        SyncTempFileHelper.clearRecoveryData(context, "1");

        assertFalse(mine.exists());
        assertTrue(other.exists());
    }
}
