/*
 * Runs the cross-app upload path of DalneTiaService inside Robolectric. The sync and task-transfer
 * services are wired for binding by action, storage and all-files access are set up, and the test
 * binds DalneTiaService by component the way another app would. Over ICloudDisk it asks for a
 * shared-storage file to be uploaded, waits until the transfer database shows the upload finished,
 * then queries the upload status by uri. The main looper is idled by hand wherever work is posted
 * to it, since under Robolectric the queued work does not run otherwise.
 */
package com.nearme.dalnetia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.disk.TransferType;
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager;
import com.heytap.cloud.scheduler.service.CloudTaskTransferService;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;
import com.heytap.cloudkit.libsync.service.CloudSyncService;
import com.heytap.sdk.clouddisk.CloudDiskResult;
import com.heytap.sdk.clouddisk.FileInfoParams;
import com.heytap.sdk.clouddisk.FileMd5StatusParams;
import com.heytap.sdk.clouddisk.ICloudDisk;
import com.heytap.sdk.clouddisk.IFileStatusCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInAccount;

/** Another app binds the disk service, hands it a file to upload in the background, then asks for the file's upload status. */
@RunWith(RobolectricTestRunner.class)
public class DalneTiaServiceTest {

    @Test
    public void anotherAppUploadsAFileAndReadsThatItIsInTheCloud() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "gallery@cloud.test");
        // Robolectric does not resolve bindService on its own; each mapping ties an intent to the
        // binder of a service built by setupService, so binds using these actions reach a working
        // instance.
        Intent sync = new Intent("com.heytap.cloudkit.libsync.service").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sync, new ComponentName(app, CloudSyncService.class),
                Robolectric.setupService(CloudSyncService.class).onBind(sync));
        Intent tasks = new Intent("com.heytap.cloud.scheduler.service.CloudTaskTransferService").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(tasks, new ComponentName(app, CloudTaskTransferService.class),
                Robolectric.setupService(CloudTaskTransferService.class).onBind(tasks));
        // Data and external storage each report 1,000,000 blocks with 500,000 free and available,
        // so any free-space query on them sees half the space free.
        ShadowEnvironment.addExternalDir("emulated");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        // The user gave the cloud app all-files access.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        // The other app binds the service by its component, as the manifest exports it.
        Intent bind = new Intent().setClassName(app.getPackageName(), "com.nearme.dalnetia.service.DalneTiaService");
        // resolveService only finds the component if the manifest declares it, so this fails if
        // DalneTiaService is dropped from it.
        assertNotNull(app.getPackageManager().resolveService(bind, 0));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(DalneTiaService.class).onBind(bind));
        CompletableFuture<IBinder> bound = new CompletableFuture<>();
        app.bindService(bind, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound.complete(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected is delivered through the main looper, so the future is completed only
        // by this idle.
        shadowOf(Looper.getMainLooper()).idle();
        // asInterface turns the bound binder into an ICloudDisk; get waits at most one second.
        ICloudDisk disk = ICloudDisk.Stub.asInterface(bound.get(1, TimeUnit.SECONDS));

        byte[] bytes = new byte[32 * 1024];
        new Random(9).nextBytes(bytes);
        // The other app's photo lies in shared storage (the disk takes no file from its own data dir).
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), bytes);
        Uri uri = Uri.fromFile(photo);
        CloudDiskResult result = disk.uploadFileInBackground(new ArrayList<>(Collections.singletonList(uri)), "com.example.gallery");
        // The test requires code 0 for an accepted request and shows msg otherwise.
        assertEquals(result.msg, 0, result.code);

        // Polls for up to 60 s, idling the main looper every 50 ms so upload work posted there
        // keeps running; it does not fail on timeout itself, which leaves the status check below
        // to fail.
        long end = System.currentTimeMillis() + 60_000;
        while (!uploaded(photo) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        CompletableFuture<List<FileMd5StatusParams>> status = new CompletableFuture<>();
        disk.queryFileUploadStatus(new ArrayList<>(Collections.singletonList(new FileInfoParams(uri, null))), new IFileStatusCallback.Stub() {
            @Override
            public void onResult(List<FileMd5StatusParams> r) {
                status.complete(r);
            }

            @Override
            public void onFailed(String msg) {
                status.completeExceptionally(new AssertionError("status failed " + msg));
            }
        });
        // 200: the drive holds a file with this file's MD5.
        assertEquals(200, status.get(30, TimeUnit.SECONDS).get(0).uploadStatus);
    }

    /**
     * Scans every upload row on a new single-thread executor, off the test thread that Robolectric
     * runs as the main thread, and returns true once a row has this file's path and transfer
     * status 4; get blocks until the scan ends.
     */
    private static boolean uploaded(File file) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> {
            for (DalneTiaTransfer t : DalneTiaTransferDbManager.INSTANCE.getTransferDataListByTransferType(TransferType.TYPE_UPLOAD)) {
                if (file.getPath().equals(t.getLocalPath()) && Integer.valueOf(4).equals(t.getTransferStatus())) return true;
            }
            return false;
        }).get();
    }
}
