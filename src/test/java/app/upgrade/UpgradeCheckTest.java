package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.context.GlobalContext;
import app.upgrade3.SelfUpgradeDirs;
import com.heytap.upgrade.DownloadListener;
import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.model.UpgradeInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInHosts;
import standin.UpgradeHandlers;
import upgrade.CheckCallback;

/**
 * The self-upgrade check asks the upgrade server with the installed version: only a newer release
 * is offered; a downloaded one is reported ready to install and goes to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    private Context context;
    private int installed;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        GlobalContext.init(context);
        StandInHosts.install(context);
        UpgradeHandlers.clear();
        UpgradeHelper.initSdk(false);
        installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    private Object check() throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        UpgradeHelper.checkUpgrade(context, new CheckCallback() {
            public void onNoUpdate() { result.complete("no update"); }
            public void onUpgradeInfo(UpgradeInfo info) { result.complete(info); }
            public void onError(UpgradeException e) { result.completeExceptionally(e); }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void onlyANewerReleaseIsOffered() throws Exception {
        byte[] apk = "apk".getBytes(StandardCharsets.UTF_8);
        assertEquals("no update", check());
        UpgradeHandlers.publish(context.getPackageName(), installed, "same", 0, "", apk);
        assertEquals("no update", check());
        UpgradeHandlers.publish(context.getPackageName(), installed + 1, "9.9", 0, "fixes", apk);
        UpgradeInfo info = (UpgradeInfo) check();
        assertEquals("9.9", info.versionName);
        assertEquals(installed + 1, info.versionCode);
    }

    @Test
    public void aDownloadedReleaseIsReadyToInstall() throws Exception {
        UpgradeHandlers.publish(context.getPackageName(), installed + 2, "10.0", 2, "forced", new byte[4096]);
        UpgradeInfo info = (UpgradeInfo) check();
        assertEquals(5, statusOf(info));

        CompletableFuture<File> done = new CompletableFuture<>();
        UpgradeHelper.startDownload(info, new DownloadListener() {
            public void onDownloadComplete(File path) { done.complete(path); }
            public void onDownloadError(int errorCode) { done.completeExceptionally(new AssertionError("error " + errorCode)); }
            public void onDownloadProgress(int progress, long size) { }
            public void onDownloadStart() { }
            public void onUpgradeAvailable(UpgradeInfo upgradeInfo) { }
            public void onDownloadCancel() { }
        });
        File apk = done.get(20, TimeUnit.SECONDS);
        assertEquals(4096, apk.length());
        assertTrue(UpgradeHelper.hasDownloadComplete(SelfUpgradeDirs.INSTANCE.getUpgradeDir(), info));
        assertEquals(3, statusOf(info));

        // The installer is handed the package through the app's upgrade provider and reads it whole.
        UpgradeHelper.install(info);
        Intent installer = shadowOf((Application) context).getNextStartedActivity();
        assertEquals("com.heytap.cloud.upgrade.provider", installer.getData().getAuthority());
        try (InputStream in = context.getContentResolver().openInputStream(installer.getData())) {
            assertEquals(4096, in.readAllBytes().length);
        }
    }

    private static int statusOf(UpgradeInfo info) {
        int[] status = {0};
        new UpgradeCheckCallback() {
            protected void handleResult(int s, UpgradeInfo i) { status[0] = s; }
        }.onUpgradeInfo(info);
        return status[0];
    }
}
