/*
 * Sends a file through AldaTorManager.transferFile2 and the bound CloudSyncService, then downloads
 * it by the returned cloud id and checks the cached bytes against the originals. A third transfer
 * with a wrong md5 must fail with the small-file md5 error code. Each transfer runs on a worker
 * thread while the test thread pumps the main looper until onFinish completes a future. A second
 * test checks that startCloudSyncService returns false within 10 s when the system refuses to bind
 * the service action.
 */
package com.heytap.cloud.ck.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.cloudkit.libsync.service.CloudSyncService;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloud.talrolor.CloudAppContext;
import standin.StandInAccount;

/**
 * A file goes up through the SDK the way the app sends it (AldaTorManager, CloudSyncManager, the bound
 * sync service, its IO engine) to the stand-in server, and comes back through the same path equal.
 */
@RunWith(RobolectricTestRunner.class)
public class AldaTorManagerTransferTest {

    @Test
    public void uploadedFileDownloadsEqual() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Signs the app in as this user before any transfer is attempted.
        StandInAccount.signIn(app, "ck@cloud.test");
        // The system binds the SDK's service when CloudSyncManager asks for it.
        Intent bind = new Intent("com.heytap.cloudkit.libsync.service").setPackage(app.getPackageName());
        // Registers the service's binder for its component, so a bindService call for
        // CloudSyncService gets the binder returned by onBind of a service set up here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudSyncService.class),
                Robolectric.setupService(CloudSyncService.class).onBind(bind));

        // The file is 150 KiB (153,600 bytes) of pseudo-random bytes from seed 7, so every run
        // writes the same content.
        byte[] bytes = new byte[150 * 1024];
        new Random(7).nextBytes(bytes);
        File local = new File(app.getFilesDir(), "photo.bin");
        Files.write(local.toPath(), bytes);
        // The md5 goes to the SDK as 32 lowercase hex characters built by hex from the 16 digest
        // bytes.
        String md5 = hex(MessageDigest.getInstance("MD5").digest(bytes));

        CloudIOFile up = CloudIOFile.createUploadFile("cloudBackup", "photos", Uri.fromFile(local).toString(), md5);
        Object[] upResult = transfer(up);
        // The error's string form is the assertion message, so a failure shows which error came
        // back.
        assertTrue(String.valueOf(upResult[1]), ((CloudKitError) upResult[1]).isSuccess());
        CloudIOFile uploaded = (CloudIOFile) upResult[0];
        // The cloud id assigned by the upload is what the download below asks for.
        assertFalse(uploaded.getCloudId().isEmpty());

        // The download names the uploaded cloud id and the same md5, and gives back.bin under the
        // files directory as its path.
        CloudIOFile down = CloudIOFile.createDownloadFile("r1", "cloudBackup", "photos", md5, uploaded.getCloudId(),
                new File(app.getFilesDir(), "back.bin").getPath());
        Object[] downResult = transfer(down);
        assertTrue(String.valueOf(downResult[1]), ((CloudKitError) downResult[1]).isSuccess());
        // The bytes are read from the cache URI reported in onFinish, not from the path passed to
        // createDownloadFile.
        File cached = new File(Uri.parse(((CloudIOFile) downResult[0]).getCacheUri()).getPath());
        assertArrayEquals(bytes, Files.readAllBytes(cached.toPath()));

        // A wrong md5 is refused by the server and reported as such.
        CloudIOFile wrong = CloudIOFile.createUploadFile("cloudBackup", "photos", Uri.fromFile(local).toString(), hex(new byte[16]));
        CloudKitError error = (CloudKitError) transfer(wrong)[1];
        // Only the inner error codes are compared, not the error objects.
        assertEquals(CloudKitError.UPLOAD_SMALL_FILE_NOT_MATCH_MD5.getInnerErrorCode(), error.getInnerErrorCode());
    }

    /** A service the system refuses to bind fails the start at once, not after the 20 s wait. */
    @Test
    public void unbindableServiceFailsAtOnce() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Initialises the SDK context with its own app id for this test.
        CloudAppContext.init(app, new CloudConfig.Builder(app).setAppId("ck-unbindable").build());
        // From here on, any bind request for the sync service action is refused.
        shadowOf(app).declareActionUnbindable("com.heytap.cloudkit.libsync.service");
        // Stops the sync service before the start call, so the start below makes a new bind
        // request.
        CloudSyncManager.getInstance().stopCloudSyncService();
        // The start runs on another thread and get waits at most 10 s; a longer wait throws
        // TimeoutException and fails the test, while a false result means the refusal was reported
        // at once.
        assertFalse(Executors.newSingleThreadExecutor().submit(() -> CloudSyncManager.getInstance().startCloudSyncService())
                .get(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    /** Sends the file from a worker thread, as the app does, while the main thread delivers the binding. */
    private static Object[] transfer(CloudIOFile file) throws Exception {
        // Completed with a two-element array: index 0 is the file from onFinish, index 1 its
        // CloudKitError.
        CompletableFuture<Object[]> done = new CompletableFuture<>();
        // The transfer starts off the test thread, because the test thread must keep running
        // main-looper tasks such as the service connection callbacks.
        Executors.newSingleThreadExecutor().execute(() -> AldaTorManager.getInstance().transferFile2(file, CloudDataType.PRIVATE,
                new CloudIOFileListener() {
                    @Override
                    public void onProgress(CloudIOFile f, CloudDataType t, double progress) {
                    }

                    @Override
                    public void onFinish(CloudIOFile f, CloudDataType t, CloudKitError e) {
                        // onFinish is the only callback that completes the future; progress
                        // updates are ignored.
                        done.complete(new Object[]{f, e});
                    }
                }));
        // Waits at most 60 s for onFinish.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.isDone() && System.currentTimeMillis() < end) {
            // Runs every task queued on the main looper, then sleeps 20 ms to give the worker
            // threads time to move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If onFinish never ran within the 60 s, this get throws TimeoutException after one more
        // second.
        return done.get(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Formats each byte as two lowercase hex digits; %02x on a byte prints its unsigned value, so
     * 0x0a gives "0a" and -1 gives "ff".
     */
    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
