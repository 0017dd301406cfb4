/*
 * Runs real uploads and downloads through TransferTypeDispatcher under Robolectric. Each test
 * binds the sync service and the task scheduler service by action to instances built here, and
 * registers disk-space figures for data and external storage. It then polls the transfer database
 * through await and find until a record reaches the wanted status. The first test checks that a
 * leftover record becomes paused, uploads random bytes, downloads them back, and checks the rename
 * on a name clash. The second expects an unreadable path to end in status 3.
 */
package com.heytap.cloud.disk.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.disk.TransferType;
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager;
import com.heytap.cloud.disk.model.net.bean.DriveFileInfo;
import com.heytap.cloud.disk.model.net.bean.ListRequestParam;
import com.heytap.cloud.disk.util.DalneTiaUtils;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;
import com.heytap.cloudkit.libsync.service.CloudSyncService;
import com.heytap.cloud.scheduler.service.CloudTaskTransferService;

import java.io.File;

import app.netrequest.RequestExecutor;
import disk.network.DalneTiaApi;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInAccount;

/**
 * A file picked for the disk goes up through the transfer dispatcher the disk screens call (its
 * scheduler, the upload IO task, the drive's save call) and is then downloaded back the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class DiskTransferTest {

    @Test
    public void uploadedFileIsSavedToTheDriveAndDownloadsBackEqual() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "disk@cloud.test");
        // A bind for this action is answered with the binder of a CloudSyncService built here.
        Intent bind = new Intent("com.heytap.cloudkit.libsync.service").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, CloudSyncService.class),
                Robolectric.setupService(CloudSyncService.class).onBind(bind));
        // The disk's IO tasks run in the app's task scheduler service.
        Intent tasks = new Intent("com.heytap.cloud.scheduler.service.CloudTaskTransferService").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(tasks, new ComponentName(app, CloudTaskTransferService.class),
                Robolectric.setupService(CloudTaskTransferService.class).onBind(tasks));
        ShadowEnvironment.addExternalDir("emulated");
        // StatFs queries on the data and external storage roots answer with these block counts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);

        // A transfer broken off by the last run is kept, paused (status 2), when the disk starts again.
        DalneTiaTransfer left = new DalneTiaTransfer();
        left.setId("left-over");
        left.setTitle("left.jpg");
        left.setTransferType(TransferType.TYPE_UPLOAD.getValue());
        left.setTransferStatus(1);
        // The leftover record is written on a worker thread because Room refuses the main thread.
        Executors.newSingleThreadExecutor().submit(() ->
                DalneTiaTransferDbManager.INSTANCE.insertList(new ArrayList<>(Collections.singletonList(left)))).get();
        // Only the side effect matters here: after the dispatcher counts its transfers, the
        // leftover record must move to status 2.
        Executors.newSingleThreadExecutor().submit(() -> TransferTypeDispatcher.INSTANCE.getTransferCount()).get();
        // find matches id and status together, so await returns only once left-over reads 2.
        assertEquals(Integer.valueOf(2), await(() -> find(TransferType.TYPE_UPLOAD, "left-over", 2)).getTransferStatus());

        // 64 KiB of random bytes with a fixed seed, the same on every run, so the later byte
        // comparison would catch any corruption.
        byte[] bytes = new byte[64 * 1024];
        new Random(3).nextBytes(bytes);
        File local = new File(app.getFilesDir(), "notes.txt");
        Files.write(local.toPath(), bytes);

        // The record is built from the local path with parent "-1", the same parent the listing
        // below reads; its title comes out as the file name, checked after the upload.
        DalneTiaTransfer up = DalneTiaUtils.INSTANCE.createUploadTransfer(local.getPath(), null, "-1", 0);
        TransferTypeDispatcher.INSTANCE.addTransfers(TransferType.TYPE_UPLOAD, new ArrayList<>(Collections.singletonList(up)), null);
        // Upload records are polled until the new one reads 4, or for up to 60 seconds.
        DalneTiaTransfer uploaded = await(() -> find(TransferType.TYPE_UPLOAD, up.getId(), 4));
        assertEquals("notes.txt", uploaded.getTitle());

        // The drive now lists the file in the folder it was uploaded to; the download is made from that entry.
        DriveFileInfo listed = Executors.newSingleThreadExecutor().submit(() -> RequestExecutor
                .createDefaultService(DalneTiaApi.class).listFiles(new ListRequestParam("-1", "", 1, ""))
                .execute().body().data.getItemList().get(0)).get();
        assertEquals("notes.txt", listed.getName());
        DalneTiaTransfer down = new DalneTiaTransfer();
        // The download record copies the listed entry's ids, md5, size and type, and gets its own
        // id built from the global id.
        down.setId("down-" + listed.getGlobalId());
        down.setFid(listed.getGlobalId());
        down.setTitle(listed.getName());
        down.setFileId(listed.getFileId());
        down.setMd5(listed.getFileMD5());
        down.setSize(listed.getSize());
        down.setFileType(listed.getFileType());
        down.setLocalPath(new File(app.getFilesDir(), "back/notes.txt").getPath());
        down.setTransferType(TransferType.TYPE_DOWNLOAD.getValue());
        down.setTransferStatus(0);
        down.setCreateTime(System.nanoTime());
        TransferTypeDispatcher.INSTANCE.addTransfers(TransferType.TYPE_DOWNLOAD, new ArrayList<>(Collections.singletonList(down)), null);
        DalneTiaTransfer downloaded = await(() -> find(TransferType.TYPE_DOWNLOAD, down.getId(), 4));
        // The downloaded file's bytes must equal the ones written before the upload.
        assertArrayEquals(bytes, Files.readAllBytes(new File(downloaded.getLocalPath()).toPath()));

        // The same file again under a title with no extension: the name clash renames it without a trailing dot.
        down.setId("down-plain");
        down.setTitle("notes");
        down.setTransferStatus(0);
        TransferTypeDispatcher.INSTANCE.addTransfers(TransferType.TYPE_DOWNLOAD, new ArrayList<>(Collections.singletonList(down)), null);
        assertEquals("notes(1)", await(() -> find(TransferType.TYPE_DOWNLOAD, "down-plain", 4)).getTitle());
    }

    @Test
    public void uploadWhoseMd5CannotBeReadFailsInsteadOfFinishing() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "unread@cloud.test");
        Intent bind = new Intent("com.heytap.cloudkit.libsync.service").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, CloudSyncService.class),
                Robolectric.setupService(CloudSyncService.class).onBind(bind));
        Intent tasks = new Intent("com.heytap.cloud.scheduler.service.CloudTaskTransferService").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(tasks, new ComponentName(app, CloudTaskTransferService.class),
                Robolectric.setupService(CloudTaskTransferService.class).onBind(tasks));
        ShadowEnvironment.addExternalDir("emulated");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);

        // The path exists but cannot be read as a stream, so no md5 comes out of it and nothing is sent.
        File unreadable = new File(app.getFilesDir(), "album");
        // A directory is used for the upload path.
        unreadable.mkdirs();
        DalneTiaTransfer up = DalneTiaUtils.INSTANCE.createUploadTransfer(unreadable.getPath(), null, "-1", 0);
        // The transfer list hears how the task ended through the dispatcher's listener.
        AtomicReference<DalneTiaTransfer> ended = new AtomicReference<>();
        // The listener is registered before the transfer is added, so its end cannot be missed.
        // Callbacks for other ids are ignored, and the AtomicReference makes a value set on
        // another thread visible to the polling thread.
        TransferTypeDispatcher.INSTANCE.registerListener(TransferType.TYPE_UPLOAD, transfer -> {
            if (up.getId().equals(transfer.getId())) ended.set(transfer);
        });
        TransferTypeDispatcher.INSTANCE.addTransfers(TransferType.TYPE_UPLOAD, new ArrayList<>(Collections.singletonList(up)), null);
        // await polls the reference until a callback for this transfer has arrived, then checks it
        // reports 3.
        assertEquals("failed, not finished", Integer.valueOf(3), await(ended::get).getTransferStatus());
        // The failed record must also be stored with status 3.
        assertNotNull("the failure is kept in the transfer list", Executors.newSingleThreadExecutor()
                .submit(() -> find(TransferType.TYPE_UPLOAD, up.getId(), 3)).get());
    }

    /**
     * A null status is skipped before unboxing, so such a record never matches instead of
     * throwing.
     */
    private static DalneTiaTransfer find(TransferType type, String id, int status) {
        for (DalneTiaTransfer t : DalneTiaTransferDbManager.INSTANCE.getTransferDataListByTransferType(type)) {
            if (id.equals(t.getId()) && t.getTransferStatus() != null && t.getTransferStatus() == status) return t;
        }
        return null;
    }

    /** Polls off the main thread (Room refuses it) while the main thread delivers the SDK's messages. */
    private static DalneTiaTransfer await(Callable<DalneTiaTransfer> poll) throws Exception {
        // Each round idles the main looper, then runs the poll on a fresh single-thread executor
        // and waits for its answer. After 60 seconds without a non-null result it throws an
        // AssertionError instead of returning.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            DalneTiaTransfer t = Executors.newSingleThreadExecutor().submit(poll).get();
            if (t != null) return t;
            Thread.sleep(50);
        }
        throw new AssertionError("transfer did not finish");
    }
}
