package app.download.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.largefile.FileUploader;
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

import standin.StandInAccount;
import transfer4.TransferTaskListener;

/**
 * A file larger than the module's one-piece limit (4 MB) comes back through the download task: its
 * size from the server's stat, then 2 MB slices fetched by range in parallel, each checked against the
 * digest the server sends and written at its offset of the cache file, their rows kept in the slice table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the transfer engine alone, as FileUploaderTest runs it
public class LargeFileDownloadTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        // The account, the database and the StatFs stats are set before any task runs. The stats
        // report the external files directory with all of its blocks free and available.
        StandInAccount.signIn((android.app.Application) context, "dora@cloud.test");
        SyncDatabase.Companion.init(context);
        org.robolectric.shadows.ShadowStatFs.registerStats(context.getExternalFilesDir(null), 262144, 262144, 262144);
    }

    @Test
    public void aLargeFileComesBackInSlicesEqualToWhatWentUp() throws Exception {
        // The size is above the 4 MB limit and not a multiple of 2 MB. At 5,247,201 bytes, the
        // slices are 2,097,152, 2,097,152 and a short 1,052,897.
        byte[] data = new byte[5 * 1024 * 1024 + 4321];
        // The fixed seed gives the same bytes on every run.
        new Random(3).nextBytes(data);
        FileTransferTaskEntity up = onWorker(() -> {
            // Stores a slice rule under `rule-backup` with a single entry: maxThreshold
            // Long.MAX_VALUE and sliceSize 1 MB.
            ChunkPlanner.saveVelviVik(new VelviVikEntity("rule-backup", 64 * 1024,
                    "[{\"maxThreshold\":" + Long.MAX_VALUE + ",\"sliceSize\":" + (1024 * 1024) + "}]", false, System.currentTimeMillis()));
            FileTransferTaskEntity task = insert(write("big.bin", data), md5(data), "", data.length, 1);
            return run(listener -> new FileUploader(context, task, listener));
        });
        // The error message is passed as the assertion message, so a failure shows the engine's
        // reason.
        assertEquals(up.getErrorMsg(), TransferErrorCode.FILE_STATE_SUCCESS.getCode(), up.getErrorCode());

        FileTransferTaskEntity done = onWorker(() -> {
            // The row carries the uploaded file's id and md5, so the download can ask for that
            // file and check it.
            FileTransferTaskEntity down = insert(new File(context.getFilesDir(), "restored/big.bin").getPath(),
                    up.getMd5(), up.getFileId(), 0, 2);
            return run(listener -> new IoFileDownloadTask(context, down, listener));
        });

        assertEquals(done.getErrorMsg(), TransferErrorCode.FILE_STATE_SUCCESS.getCode(), done.getErrorCode());
        // Reads the file at the task's cache path, not the path given in the row.
        assertArrayEquals(data, java.nio.file.Files.readAllBytes(new File(done.getCachePath()).toPath()));
    }

    private static <T> T onWorker(java.util.concurrent.Callable<T> job) throws Exception {
        // Runs the job off the test thread and waits at most 120 s; an exception from the job
        // comes back wrapped by `get`.
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(job).get(120, TimeUnit.SECONDS);
    }

    private String write(String name, byte[] data) throws Exception {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file.getPath();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder md5 = new StringBuilder();
        // Two lower-case hex digits per byte give the usual 32-character MD5 text.
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", b));
        return md5.toString();
    }

    /** The task's row in the transfer database, as the scheduler inserts and reads it. */
    private static FileTransferTaskEntity insert(String path, String md5, String fileId, long size, int type) {
        List<FileTransferTaskEntity> rows = new ArrayList<>();
        rows.add(new FileTransferTaskEntity("backup", "FULL", null, path, null, null, md5, fileId,
                size, 0, 1L, type, 100, 0, 0, "", null, null, null, null, "space-1", 0, null, null, null, null));
        SyncDatabase.Companion.getDao().insertAll(rows);
        // Returns the stored row, found by path and transfer type, rather than the object that was
        // built. The upload and download rows share the `backup` module, and type 1 versus type 2
        // keeps them apart.
        for (FileTransferTaskEntity e : SyncDatabase.Companion.getDao().queryByModule("backup")) {
            if (e.getFilePath().equals(path) && e.getTransferType() == type) return e;
        }
        // Reached only when the insert left no matching row.
        throw new AssertionError("no row for " + path);
    }

    /** Runs a transfer task as the scheduler does and waits for its outcome (every outcome comes through onPaused). */
    private static FileTransferTaskEntity run(java.util.function.Function<TransferTaskListener, Runnable> task) throws Exception {
        // onFailed and onPaused both store the task and release the latch; onCompleted does
        // neither.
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
        // 90 s is less than `onWorker`'s 120 s, so a hung task fails here instead of as a timeout
        // in `get`.
        assertTrue(finished.await(90, TimeUnit.SECONDS));
        return result[0];
    }
}
