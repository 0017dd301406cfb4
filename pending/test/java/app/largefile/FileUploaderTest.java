package app.largefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import chunk.ChunkPlanner;
import cloud.bralanix.Base64Util;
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

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackupHandlers;
import standin.CloudServer;
import standin.StandInAccount;
import transfer4.TransferTaskListener;

/**
 * A module's file goes up through the upload engine: the task row in the transfer database, the slice
 * rule, init, the slices the rule plans (each with its MD5), and the completion the server joins them
 * with; the server then holds the same bytes under the task's fileId.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {
    private static final long SLICE = 96 * 1024;
    private Context context;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        server = StandInAccount.signIn((android.app.Application) context, "alice@cloud.test");
        SyncDatabase.Companion.init(context);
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
        assertArrayEquals(data, download(done.getFileId()));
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
        assertArrayEquals(data, download(fileId));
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
        CountDownLatch finished = new CountDownLatch(1);
        FileTransferTaskEntity[] result = new FileTransferTaskEntity[1];
        new FileUploader(context, task, new TransferTaskListener() {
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

    private byte[] download(String fileId) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "/v6/get/" + Base64Util.encodeString(fileId)).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return r.body().bytes();
        }
    }
}
