/*
 * Checks the download path when the all-files access app-op is denied. It reuses
 * SyncDataDownloadTest's helpers to sign in, bind the sync and task services and upload one file.
 * The resulting record is handed straight to the download provider as JSON. The test then polls
 * the stored records until the first one is paused, and checks its code and that no file was
 * written.
 */
package app.sync.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;

import com.heytap.cloud.download.manager.Constants;
import com.heytap.cloud.router.service.DataDownloadProvider;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.storage.db.bean.SyncDownloadCode;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.fendarel.CloudRouter;

/** The download task's permission check: without all-files access a download is paused (to resume once granted), with nothing written. */
@RunWith(RobolectricTestRunner.class)
public class DownloadWithoutFileAccessTest {

    @Test
    public void withoutAllFilesAccessTheDownloadWaitsPausedAndWritesNothing() throws Exception {
        Application app = SyncDataDownloadTest.signedInWithSyncService("noperm@cloud.test");
        // The user has not given the app all-files access.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        SyncDownloadInfo record = SyncDataDownloadTest.syncedRecord(app, new byte[]{1, 2, 3}, "note.txt");

        // The provider is looked up through the router that signedInWithSyncService initialised,
        // and it is initialised before download is called.
        DataDownloadProvider provider = CloudRouter.getInstance().getService(DataDownloadProvider.class);
        provider.initModule(app);
        // download takes a list of JSON strings, one per record.
        provider.download(Collections.singletonList(GsonUtil.toJson(record)));

        SyncDataDownloadTest.waitFor(() -> paused());
        assertEquals(SyncDownloadCode.NO_FILE_PERMISSION.getCode(), SyncDataDownloadTest.all().get(0).getSyncDownloadCode().getCode());
        // The record's target path under external storage must still not exist.
        assertFalse(new File(record.getFilePath()).exists());
    }

    /**
     * Serves as the condition for waitFor. It returns false while no record is stored yet, so
     * polling continues until the task has saved one. The checked exception from all() is rethrown
     * unchecked because BooleanSupplier cannot throw it.
     */
    private static boolean paused() {
        try {
            List<SyncDownloadInfo> all = SyncDataDownloadTest.all();
            // Only the first record is checked, since this test stores just one.
            return !all.isEmpty() && all.get(0).getTransferStatus() == Constants.TransferStatus.PAUSED.getStatus();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
