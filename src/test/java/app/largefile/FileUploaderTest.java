package app.largefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.download.cache.NormalFileDownloader;
import chunk.ChunkPlanner;
import com.cloud.framework.io.impl.TransferErrorCode;
import com.cloud.framework.io.impl.database.SyncDatabase;
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity;
import com.heytap.cloud.storage.db.entity.VelviVikEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.BackupHandlers;
import standin.CloudServer;
import standin.StandInAccount;
import transfer4.TransferTaskListener;

/**
 * A module's file goes up through the upload engine: the task row in the transfer database, the slice
 * rule, init, the slices the rule plans (each with its MD5), and the completion the server joins them
 * with; it comes back through the downloader equal to what went up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the transfer engine alone: a plain Application (the app's start would set up its path caches for the first test's folders)
public class FileUploaderTest {
    private static final long SLICE = 96 * 1024;
    private Context context;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        server = StandInAccount.signIn((android.app.Application) context, "alice@cloud.test");
        SyncDatabase.Companion.init(context);
        // The phone has 1 GB free for restored files.
        org.robolectric.shadows.ShadowStatFs.registerStats(context.getExternalFilesDir(null), 262144, 262144, 262144);
    }

    /** The engine runs off the main thread, as the transfer scheduler runs it. */
    private static <T> T onWorker(java.util.concurrent.Callable<T> job) throws Exception {
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(job).get(90, TimeUnit.SECONDS);
    }

    private static void saveRule() {
        ChunkPlanner.saveVelviVik(new VelviVikEntity("rule-backup", 64 * 1024,
                "[{\"maxThreshold\":" + Long.MAX_VALUE + ",\"sliceSize\":" + SLICE + "}]", false, System.currentTimeMillis()));
    }

    @Test
    public void aLargeFileGoesUpInSlicesAndTheServerHoldsItsBytes() throws Exception {
        byte[] data = new byte[(int) (3 * SLICE + 7000)];
        new Random(11).nextBytes(data);
        FileTransferTaskEntity done = onWorker(() -> {
            saveRule();
            return upload(insertTask("notes.bin", data));
        });

        assertEquals(done.getErrorMsg(), TransferErrorCode.FILE_STATE_SUCCESS.getCode(), done.getErrorCode());
        assertArrayEquals(data, restore(done));
    }

    @Test
    public void aBrokenSliceStopsTheRunAndTheNextRunResumesTheSameUpload() throws Exception {
        byte[] data = new byte[(int) (4 * SLICE + 123)];
        new Random(5).nextBytes(data);
        FileTransferTaskEntity broken = onWorker(() -> {
            saveRule();
            FileTransferTaskEntity task = insertTask("sms.bin", data);
            BackupHandlers.refuseNextParts(1);
            return upload(task);
        });
        assertTrue(broken.getErrorMsg() + " " + broken.getUploadId(), broken.getErrorCode() != TransferErrorCode.FILE_STATE_SUCCESS.getCode());
        String fileId = broken.getFileId();

        // The scheduler runs the task again from its row: the upload id and file id kept there resume it.
        FileTransferTaskEntity done = onWorker(() -> upload(row(broken.getFilePath())));

        assertEquals(done.getErrorMsg(), TransferErrorCode.FILE_STATE_SUCCESS.getCode(), done.getErrorCode());
        assertEquals(fileId, done.getFileId());
        assertArrayEquals(data, restore(done));
    }

    @Test
    public void anUploadIdTheServerNoLongerKnowsIsReplacedByAFreshOne() throws Exception {
        byte[] data = new byte[(int) (2 * SLICE + 500)];
        new Random(7).nextBytes(data);
        FileTransferTaskEntity done = onWorker(() -> {
            saveRule();
            // An earlier run left its upload id and file id on the row; the server has since let that upload expire.
            FileTransferTaskEntity task = insertTask("calls.bin", data);
            task.setUploadId("up-expired");
            task.setFileId("file-expired");
            SyncDatabase.Companion.getDao().save(task);
            return upload(row(task.getFilePath()));
        });

        assertEquals(done.getErrorMsg(), TransferErrorCode.FILE_STATE_SUCCESS.getCode(), done.getErrorCode());
        assertArrayEquals(data, restore(done));
    }

    private FileTransferTaskEntity insertTask(String name, byte[] data) throws Exception {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", b));
        List<FileTransferTaskEntity> rows = new ArrayList<>();
        rows.add(new FileTransferTaskEntity("backup", "FULL", null, file.getPath(), null, null, md5.toString(), "",
                data.length, 0, 1L, 1, 100, 0, 0, "", null, null, null, null, "space-1", 0, null, null, null, null));
        SyncDatabase.Companion.getDao().insertAll(rows);
        return row(file.getPath());
    }

    /** The task's row in the transfer database, as the scheduler reads it. */
    private static FileTransferTaskEntity row(String path) {
        for (FileTransferTaskEntity e : SyncDatabase.Companion.getDao().queryByModule("backup")) {
            if (e.getFilePath().equals(path)) return e;
        }
        throw new AssertionError("no row for " + path);
    }

    private FileTransferTaskEntity upload(FileTransferTaskEntity task) throws Exception {
        return run(listener -> new FileUploader(context, task, listener));
    }

    /** The file comes back through the downloader into its cache file, checked against the MD5 the server gives. */
    private byte[] restore(FileTransferTaskEntity up) throws Exception {
        FileTransferTaskEntity down = new FileTransferTaskEntity("backup", "FULL", null, up.getFilePath(), null, null,
                up.getMd5(), up.getFileId(), up.getFileSize(), 0, 2L, 2, 100, 0, 0, "", null, null, null, null,
                "space-1", 0, null, null, null, null);
        FileTransferTaskEntity done = onWorker(() -> run(listener -> new NormalFileDownloader(context, down, listener)));
        assertEquals(done.getErrorMsg(), TransferErrorCode.FILE_STATE_SUCCESS.getCode(), done.getErrorCode());
        return java.nio.file.Files.readAllBytes(new File(done.getCachePath()).toPath());
    }

    /** Runs a transfer task as the scheduler does and waits for its outcome (every outcome comes through onPaused). */
    private static FileTransferTaskEntity run(java.util.function.Function<TransferTaskListener, Runnable> task) throws Exception {
        CountDownLatch finished = new CountDownLatch(1);
        FileTransferTaskEntity[] result = new FileTransferTaskEntity[1];
        task.apply(new TransferTaskListener() {
            @Override public void onStarted(FileTransferTaskEntity t) { }
            @Override public void onProgress(FileTransferTaskEntity t, long done, long total) { }
            @Override public void onSpeedChanged(FileTransferTaskEntity t, long avg, long now) { }
            @Override public void onCompleted(long transferId, FileTransferTaskEntity t) { }
            @Override public void onFailed(FileTransferTaskEntity t) {
                result[0] = t;
                finished.countDown();
            }
            @Override public void onPaused(FileTransferTaskEntity t) {
                result[0] = t;
                finished.countDown();
            }
        }).run();
        assertTrue(finished.await(60, TimeUnit.SECONDS));
        return result[0];
    }
}
