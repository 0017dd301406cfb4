/*
 * Checks four rules of a synced download record through the app's own helpers:
 * DownloadInfoUtil.initDownloadInfo resets the status and builds the key, the SyncDownloadInfo
 * progress setter guards its value, TransferStatusUtil classifies statuses, and
 * FileUtil.ensureDirectory makes folders. Each test builds its own objects, so the tests share no
 * state and can run in any order.
 */
package download6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.heytap.cloud.download.manager.Constants;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import com.heytap.cloud.commonbase.utils.FileUtil;

import download.viewdata.TransferStatusUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules a synced-data download rests on: a new record starts pending under a key of path and MD5; progress never goes back; success and failure both end it; its folder is there even when a parallel download made it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStateRulesTest {

    @Test
    public void newRecordStartsPendingUnderPathAndMd5Key() {
        SyncDownloadInfo info = new SyncDownloadInfo();
        info.setFilePath("/sdcard/Download/a.jpg");
        info.setFileMD5("abc");
        // Starting from FAILED shows that initDownloadInfo overwrites an earlier status rather
        // than only filling an unset one.
        info.setTransferStatus(Constants.TransferStatus.FAILED.getStatus());
        DownloadInfoUtil.initDownloadInfo(info);
        assertEquals(Constants.TransferStatus.PENDING.getStatus(), info.getTransferStatus());
        // The expected key is the path, an underscore, then the MD5: "/sdcard/Download/a.jpg" and
        // "abc" give "/sdcard/Download/a.jpg_abc".
        assertEquals("/sdcard/Download/a.jpg_abc", info.getFileKey());
        assertTrue(TransferStatusUtil.INSTANCE.isPending(info.getTransferStatus()));
    }

    @Test
    public void resumedTransferKeepsItsProgress() {
        SyncDownloadInfo info = new SyncDownloadInfo();
        info.setTransferProgress(0.5);
        info.setTransferStatus(Constants.TransferStatus.PAUSED.getStatus());
        // While paused, 0.3 is below the stored 0.5, and the next assert requires it to be
        // ignored; 0.8 is higher, so it replaces the value.
        info.setTransferProgress(0.3);
        assertEquals(0.5, info.getTransferProgress(), 0);
        info.setTransferProgress(0.8);
        assertEquals(0.8, info.getTransferProgress(), 0);
    }

    @Test
    public void successAndFailureEndATransferPauseDoesNot() {
        assertTrue(TransferStatusUtil.INSTANCE.isFinished(Constants.TransferStatus.SUCCESS.getStatus()));
        assertTrue(TransferStatusUtil.INSTANCE.isFinished(Constants.TransferStatus.FAILED.getStatus()));
        assertFalse(TransferStatusUtil.INSTANCE.isFinished(Constants.TransferStatus.PAUSED.getStatus()));
        assertFalse(TransferStatusUtil.INSTANCE.isFinished(Constants.TransferStatus.TRANSFERRING.getStatus()));
        assertTrue(TransferStatusUtil.INSTANCE.isPaused(Constants.TransferStatus.PAUSED.getStatus()));
    }

    @Test
    public void folderMadeByAParallelDownloadInBetweenCountsAsThere() throws Exception {
        File folder = Files.createTempDirectory("Download").toFile();
        // Looked for before the other download made it, so this one's mkdirs finds it made.
        File seenMissing = new File(folder.getPath()) {
            @Override
            public boolean exists() {
                // Only exists is overridden; the folder itself is real, so every other check on
                // the disk still finds it there.
                return false;
            }
        };
        assertTrue(FileUtil.ensureDirectory(seenMissing));
        // The parent of this path is a plain file, so no directory can be made under it and
        // ensureDirectory must report false.
        File underAFile = new File(File.createTempFile("plain", ".txt"), "Download");
        assertFalse(FileUtil.ensureDirectory(underAFile));
    }
}
