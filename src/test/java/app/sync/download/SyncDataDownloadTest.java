/*
 * Drives a full download through the app. It signs in, binds the sync and task services to
 * Robolectric-built instances, uploads files to the test server and builds the records a web page
 * would send. It opens the download list, then the download center web page, and calls the page's
 * JavaScript bridge by reflection. It then polls, with the main looper's clock moving, until the
 * files are on disk and the list shows them finished. Its static helpers are shared with
 * DownloadWithoutFileAccessTest.
 */
package app.sync.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.download.manager.Constants;
import com.heytap.cloud.download.ui.CloudDownloadListActivity;
import com.heytap.cloud.R;
import com.heytap.cloud.router.service.DataDownloadProvider;
import com.heytap.cloud.router.service.WebProvider;
import com.heytap.cloud.scheduler.service.CloudTaskTransferService;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.cloudkit.libsync.service.CloudSyncService;
import com.heytap.cloud.webext.BaseWebExtFragment;
import com.heytap.cloud.webext.CloudWebExtActivity;
import com.heytap.webview.extension.fragment.WebExtFragment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.config4.ModuleConfigManager;
import cloud.fendarel.CloudRouter;
import standin.CloudServer;
import standin.StandInAccount;
import sync.download.SyncDownloadRepository;

/**
 * With the download list open, the download center page hands synced data to the download provider through
 * the page bridge (cloud_common.startSyncDownload); the files land on the phone and the open list follows them.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDataDownloadTest {

    @Test
    public void syncedFilesLandOnDiskAndTheOpenListFollows() throws Exception {
        Application app = signedInWithSyncService("dl@cloud.test");
        // Uses 64 KiB of bytes from a fixed seed, so every run uploads and compares the same
        // content.
        byte[] bytes = new byte[64 * 1024];
        new Random(3).nextBytes(bytes);
        SyncDownloadInfo record = syncedRecord(app, bytes, "calendar_export.ics");
        SyncDownloadInfo second = syncedRecord(app, new byte[]{4, 5, 6}, "holidays.ics");
        // The download module is initialised before the page can ask it to start anything.
        CloudRouter.getInstance().getService(DataDownloadProvider.class).initModule(app);
        WebView page = downloadCenter(app);
        // The list is opened before any download starts and stays open for the whole test. Waiting
        // for its empty text first shows that the later rows arrive while it is open.
        CloudDownloadListActivity screen = Robolectric.buildActivity(CloudDownloadListActivity.class).setup().get();
        waitFor(() -> contains(screen.findViewById(android.R.id.content), app.getString(R.string.cloud_zendezo_list_empty_text)));

        // Robolectric's shadow keeps the JavaScript interfaces added to the web view. The one
        // under the bridge name is called with a method name, an argument JSON string and a
        // callback id.
        Object bridge = shadowOf(page).getJavascriptInterface(WebExtFragment.BRIDGE_NAME);
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        // setAccessible lets reflection call the method even when the bridge's class is not
        // public.
        invoke.setAccessible(true);
        // Each list element is a record already serialised to a JSON string by Gson, not a nested
        // object.
        JSONObject args = new JSONObject().put("metadata_list", new JSONArray().put(GsonUtil.toJson(record)).put(GsonUtil.toJson(second)));
        invoke.invoke(bridge, "cloud_common.startSyncDownload", args.toString(), "cb1");
        // The bridge answers by evaluating script on the page. Success shows up as script carrying
        // cb1 followed by a code of 0.
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"cb1\",{\"code\":0"));

        // The list, open all along, follows the two downloads until both are done.
        waitFor(() -> shows(screen.findViewById(R.id.recyclerView), "calendar_export.ics") && shows(screen.findViewById(R.id.recyclerView), "holidays.ics")
                && shows(screen.findViewById(R.id.recyclerView), app.getString(R.string.download_fragment_finished_content, "2")));
        // Each file lands on the path syncedRecord set, under Download on external storage.
        assertArrayEquals(bytes, Files.readAllBytes(new File(record.getFilePath()).toPath()));
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(new File(second.getFilePath()).toPath()));
        // Every stored record must end in the SUCCESS transfer status.
        for (SyncDownloadInfo stored : all()) {
            assertEquals(Constants.TransferStatus.SUCCESS.getStatus(), stored.getTransferStatus());
        }
    }

    /** The download center page, opened through its route, its white domains refreshed as the web view client checks them. */
    private static WebView downloadCenter(Application app) throws Exception {
        String url = CloudServer.get().baseUrl() + "/web/sync/download-center";
        // Runs up to 20 rounds of 200 ms, dropping the cached module config and re-checking the
        // URL each time. After about 4 s the page is opened whether or not the URL was ever
        // reported enabled.
        for (int i = 0; i < 20; i++) {
            ModuleConfigManager.INSTANCE.resetCloudCache();
            Thread.sleep(200);
            if (ModuleConfigManager.INSTANCE.isModuleCacheEnabled(url)) {
                break;
            }
        }
        CloudRouter.getInstance().getService(WebProvider.class).setup(app);
        // A bare activity acts as the caller, so the routed intent can be read back from its
        // shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CloudRouter.getInstance().route("/web/CloudWebExtActivity").withString("extra_url", url)
                .withBoolean("cloud_action_license", true).navigateWith(caller);
        // Robolectric records started activities without launching them, so the web activity is
        // built from that intent by hand.
        CloudWebExtActivity page = Robolectric.buildActivity(CloudWebExtActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The page's first fragment holds the web view.
        return ((BaseWebExtFragment) page.getSupportFragmentManager().getFragments().get(0)).getWebView();
    }

    /** The stored download records (read off the main thread, as Room wants). */
    static List<SyncDownloadInfo> all() throws Exception {
        // Uses a fresh single-thread executor on each call. The 10 s timeout turns a stuck query
        // into a TimeoutException.
        return Executors.newSingleThreadExecutor().submit(() -> SyncDownloadRepository.getInstance().getAll()).get(10, TimeUnit.SECONDS);
    }

    static Application signedInWithSyncService(String user) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, user);
        // Each intent is limited to the app's own package. The shadow then answers bindService for
        // it with the binder of a service instance built by Robolectric.
        Intent bind = new Intent("com.heytap.cloudkit.libsync.service").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, CloudSyncService.class),
                Robolectric.setupService(CloudSyncService.class).onBind(bind));
        Intent tasks = new Intent("com.heytap.cloud.scheduler.service.CloudTaskTransferService").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(tasks, new ComponentName(app, CloudTaskTransferService.class),
                Robolectric.setupService(CloudTaskTransferService.class).onBind(tasks));
        // The phone's shared storage volume, which the all-files access check looks at.
        ShadowEnvironment.addExternalDir("emulated");
        // Sets the data directory to 1,000,000 blocks, with 500,000 free and 500,000 available, so
        // free space reads as half the volume.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        // The router is initialised only after the bindings and storage stats are in place.
        CloudRouter.init(app);
        return app;
    }

    /** Puts the file on the stand-in server through the cloud kit and returns the record the web page hands over. */
    static SyncDownloadInfo syncedRecord(Application app, byte[] bytes, String name) throws Exception {
        // The upload source is a cache file with an up_ prefix, kept apart from the Download path
        // the record points to.
        File local = new File(app.getCacheDir(), "up_" + name);
        Files.write(local.toPath(), bytes);
        // The same lowercase hex MD5 goes into the upload and into the record.
        String md5 = hex(MessageDigest.getInstance("MD5").digest(bytes));
        CompletableFuture<CloudIOFile> uploaded = new CompletableFuture<>();
        CloudIOFile up = CloudIOFile.createUploadFile("calendar", "events", Uri.fromFile(local).toString(), md5);
        // The transfer runs on its own thread. Its listener completes the future on success, or
        // fails it with an AssertionError when the kit reports an error.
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
        // waitFor also idles the main looper, so callbacks posted there can run while the upload
        // is in flight.
        waitFor(uploaded::isDone);
        SyncDownloadInfo info = new SyncDownloadInfo();
        info.setGlobalId("record-" + name);
        // The container alias matches the one used for the upload above.
        info.setContainerAlias("calendar");
        // get() rethrows a failed upload wrapped in an ExecutionException. On success, the cloud
        // id becomes the record's file id.
        info.setFileId(uploaded.get().getCloudId());
        info.setFileMD5(md5);
        info.setFileName(name);
        info.setFileSize(bytes.length);
        info.setFilePath(new File(Environment.getExternalStorageDirectory(), "Download/" + name).getPath());
        return info;
    }

    /**
     * A null list counts as not showing, so waitFor keeps polling until the view exists. Only rows
     * currently attached as children are searched.
     */
    private static boolean shows(RecyclerView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does a depth-first search for a TextView whose whole text equals the string, so a partial
     * match does not count.
     */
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

    /** Polls for up to 60 s, the phone's clock moving with the wait (the download list refreshes at most once a second). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1200 rounds of 50 ms make up the 60 s. Each round moves the main looper's clock by 50
        // ms, running whatever falls due, then sleeps 50 ms of real time so background threads
        // progress. A condition that is already true ends the loop at once.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A last idle runs anything still queued before the final check, which fails the test with
        // a message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in 60 s", condition.getAsBoolean());
    }

    /**
     * Writes two lowercase hex digits per byte, and Formatter treats a negative byte as unsigned.
     * So (byte) 0xAB gives ab, and a 16-byte MD5 gives 32 characters.
     */
    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
