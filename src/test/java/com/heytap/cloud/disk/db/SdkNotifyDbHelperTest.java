/*
 * Round-trips SDK upload batches through SdkNotifyDbHelper. One batch of two file URIs for one
 * package is stored along with notify parameters for one of the files, then read back through
 * restoreBatchMap and restoreNotifyMap. One file's status is then set to 2 and deleteDirtyData
 * must keep only that file. Deleting it by URI must leave the batch map empty. The work runs on a
 * worker thread, with failures unwrapped from ExecutionException.
 */
package com.heytap.cloud.disk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.sdk.clouddisk.FileStatusParams;
import com.nearme.dalnetia.manager.sdknotify.FileInfoBatch;
import com.nearme.dalnetia.manager.sdknotify.SDKNotifyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import app.context.GlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's upload batches survive in the disk database: each field comes back in its own column. */
@RunWith(RobolectricTestRunner.class)
public class SdkNotifyDbHelperTest {

    @Test
    public void batchesComeBackAsStoredAndOnlyUploadingRowsSurviveCleanup() throws Throwable {
        GlobalContext.init(ApplicationProvider.getApplicationContext());
        try {
            Executors.newSingleThreadExecutor().submit(() -> {
                run();
                return null;
            }).get();
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }

    private void run() {
        // One helper instance from getInstance serves every call below, so each read sees the rows
        // written before it.
        SdkNotifyDbHelper db = SdkNotifyDbHelper.getInstance();
        Uri a = Uri.parse("content://media/1");
        Uri b = Uri.parse("content://media/2");
        FileInfoBatch batch = new FileInfoBatch();
        // The batch owns its file list; the two URIs get upload statuses 1 and 3, which the
        // cleanup step below must both discard.
        batch.files = new ArrayList<>();
        batch.files.add(new FileStatusParams(a, 1));
        batch.files.add(new FileStatusParams(b, 3));
        Map<String, FileInfoBatch> batches = new HashMap<>();
        batches.put("batch-1", batch);
        SDKNotifyManager.FileParams pa = new SDKNotifyManager.FileParams();
        pa.uri = a;
        pa.filePath = "/sdcard/a.jpg";
        // Stores the package's batches keyed by batch id together with its notify parameters; true
        // reports that the rows were written.
        assertTrue(db.insertBatches("com.example.gallery", batches, Collections.singletonList(pa)));

        // Restored maps are keyed by package, then by batch id.
        List<FileStatusParams> files = db.restoreBatchMap().get("com.example.gallery").get("batch-1").files;
        assertEquals(2, files.size());
        // The check does not rely on row order: the entry for URI a is picked by comparing URIs.
        FileStatusParams first = files.get(0).fileUri.equals(a) ? files.get(0) : files.get(1);
        assertEquals(1, first.uploadStatus);
        List<SDKNotifyManager.FileParams> notify = db.restoreNotifyMap().get("com.example.gallery");
        // The notify entry for URI a must bring back its file path from its own column.
        assertEquals("/sdcard/a.jpg", (notify.get(0).uri.equals(a) ? notify.get(0) : notify.get(1)).filePath);

        // Status 2 (uploading) rows are kept by the cleanup; the rest go.
        assertTrue(db.updateStatus(a, 2));
        // The cleanup removes every row whose status is not 2, so URI b's row is dropped and URI
        // a's stays.
        db.deleteDirtyData();
        files = db.restoreBatchMap().get("com.example.gallery").get("batch-1").files;
        assertEquals(1, files.size());
        assertEquals(a, files.get(0).fileUri);
        // The surviving row still carries the status 2 written above, not its original 1.
        assertEquals(2, files.get(0).uploadStatus);
        assertTrue(db.deleteEntities(Collections.singletonList(a)));
        // With its last file deleted, the package's entry disappears entirely, so the map is empty
        // rather than holding an empty batch.
        assertTrue(db.restoreBatchMap().isEmpty());
    }
}
