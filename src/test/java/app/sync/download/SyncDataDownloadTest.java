package app.sync.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.download.manager.Constants;
import com.heytap.cloud.download.ui.CloudDownloadListActivity;
import com.heytap.cloud.R;
import com.heytap.cloud.router.service.DataDownloadProvider;
import com.heytap.cloud.scheduler.service.CloudTaskTransferService;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.cloudkit.libsync.service.CloudSyncService;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cloud.fendarel.CloudRouter;
import standin.StandInAccount;
import sync.download.SyncDownloadRepository;

/**
 * Synced data on the cloud is handed to the download provider (as the web page's startSyncDownload does), the
 * files land on the phone, and the download list screen, opened afterwards, lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDataDownloadTest {

    @Test
    public void syncedFilesLandOnDiskAndAreListed() throws Exception {
        Application app = signedInWithSyncService("dl@cloud.test");
        byte[] bytes = new byte[64 * 1024];
        new Random(3).nextBytes(bytes);
        SyncDownloadInfo record = syncedRecord(app, bytes, "calendar_export.ics");
        SyncDownloadInfo second = syncedRecord(app, new byte[]{4, 5, 6}, "holidays.ics");

        DataDownloadProvider provider = CloudRouter.getInstance().getService(DataDownloadProvider.class);
        provider.initModule(app);
        provider.download(Arrays.asList(GsonUtil.toJson(record), GsonUtil.toJson(second)));

        File target = new File(record.getFilePath());
        waitFor(() -> target.exists() && target.length() == bytes.length && new File(second.getFilePath()).length() == 3);
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
        for (SyncDownloadInfo stored : all()) {
            assertEquals(Constants.TransferStatus.SUCCESS.getStatus(), stored.getTransferStatus());
        }
        // Opened once both are down, the download list shows them.
        CloudDownloadListActivity screen = Robolectric.buildActivity(CloudDownloadListActivity.class).setup().get();
        waitFor(() -> shows(screen.findViewById(R.id.recyclerView), "calendar_export.ics") && shows(screen.findViewById(R.id.recyclerView), "holidays.ics"));
    }

    /** The stored download records (read off the main thread, as Room wants). */
    static List<SyncDownloadInfo> all() throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> SyncDownloadRepository.getInstance().getAll()).get(10, TimeUnit.SECONDS);
    }

    static Application signedInWithSyncService(String user) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, user);
        Intent bind = new Intent("com.heytap.cloudkit.libsync.service").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, CloudSyncService.class),
                Robolectric.setupService(CloudSyncService.class).onBind(bind));
        Intent tasks = new Intent("com.heytap.cloud.scheduler.service.CloudTaskTransferService").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(tasks, new ComponentName(app, CloudTaskTransferService.class),
                Robolectric.setupService(CloudTaskTransferService.class).onBind(tasks));
        // The phone's shared storage volume, which the all-files access check looks at.
        ShadowEnvironment.addExternalDir("emulated");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        CloudRouter.init(app);
        return app;
    }

    /** Puts the file on the stand-in server through the cloud kit and returns the record the web page hands over. */
    static SyncDownloadInfo syncedRecord(Application app, byte[] bytes, String name) throws Exception {
        File local = new File(app.getCacheDir(), "up_" + name);
        Files.write(local.toPath(), bytes);
        String md5 = hex(MessageDigest.getInstance("MD5").digest(bytes));
        CompletableFuture<CloudIOFile> uploaded = new CompletableFuture<>();
        CloudIOFile up = CloudIOFile.createUploadFile("calendar", "events", Uri.fromFile(local).toString(), md5);
        Executors.newSingleThreadExecutor().execute(() -> AldaTorManager.getInstance().transferFile2(up, CloudDataType.PRIVATE,
                new CloudIOFileListener() {
                    @Override
                    public void onProgress(CloudIOFile f, CloudDataType t, double progress) {
                    }

                    @Override
                    public void onFinish(CloudIOFile f, CloudDataType t, CloudKitError e) {
                        if (e.isSuccess()) {
                            uploaded.complete(f);
                        } else {
                            uploaded.completeExceptionally(new AssertionError("upload: " + e));
                        }
                    }
                }));
        waitFor(uploaded::isDone);
        SyncDownloadInfo info = new SyncDownloadInfo();
        info.setGlobalId("record-" + name);
        info.setContainerAlias("calendar");
        info.setFileId(uploaded.get().getCloudId());
        info.setFileMD5(md5);
        info.setFileName(name);
        info.setFileSize(bytes.length);
        info.setFilePath(new File(Environment.getExternalStorageDirectory(), "Download/" + name).getPath());
        return info;
    }

    private static boolean shows(RecyclerView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in 60 s", condition.getAsBoolean());
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
