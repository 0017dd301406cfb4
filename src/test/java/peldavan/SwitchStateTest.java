package peldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.switchmodule.bean.PeldaVan;
import com.heytap.cloud.switchmodule.bean.SwitchResult;
import com.heytap.cloud.switchmodule.bean.SwitchResultCode;
import com.heytap.cloud.syncdevice.api.bean.GetSyncSwitchOpenDeviceListResponse;
import com.heytap.cloud.syncdevice.api.bean.SwitchOpenRequest;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.netrequest.RequestExecutor;
import app.settings.SwitchStateConstants;
import app.syncmodule.BookmarkMelbeTec;
import app.sync.api.SyncSwitchApi;
import standin.StandInAccount;

/**
 * Sync switch states: a signed-in user's switch is kept on the phone and told to the cloud, which then lists
 * this phone among the devices that have it on; closing it takes the phone off that list.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchStateTest {
    private Application app;
    /**
     * A single thread keeps switch calls and cloud requests strictly in the order the test submits
     * them.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "alice@cloud.test");
    }

    private SwitchResult set(String id, int state) throws Exception {
        AtomicReference<SwitchResult> result = new AtomicReference<>();
        // get waits up to ten seconds for setSwitch itself to return, and the result is read only
        // after that, so set returns null if the callback has not run by then.
        worker.submit(() -> SwitchManager.getInstance().setSwitch(id, state, false, (key, r) -> result.set(r)))
                .get(10, TimeUnit.SECONDS);
        return result.get();
    }

    /** The devices the cloud lists with the switch on, once the phone's report has arrived. */
    private int openDevices(String id, int expected) throws Exception {
        // Starting at -1 makes the loop run at least once for any non-negative expected count, and
        // if the wait runs out, the last count seen is returned so the caller's assertEquals shows
        // it.
        int count = -1;
        // At most 50 rounds with 100 ms pauses after each mismatch, which is about five seconds of
        // waiting on top of the requests themselves.
        for (int i = 0; i < 50 && count != expected; i++) {
            CloudAppBaseResponse<GetSyncSwitchOpenDeviceListResponse> rsp = worker.submit(() -> RequestExecutor.execute(
                    RequestExecutor.createDefaultService(SyncSwitchApi.class)
                            .getSyncSwitchOpenDeviceList(new SwitchOpenRequest("cloud", "", Collections.singletonList(id)))))
                    .get(10, TimeUnit.SECONDS);
            assertTrue(String.valueOf(rsp), rsp.isSucceed());
            // The map is keyed by switch id, and its list holds the devices with that switch on,
            // so the one signed-in phone gives 1 after opening and 0 after closing.
            count = rsp.data.getSwitchOpenDeviceMap().get(id).size();
            if (count != expected) Thread.sleep(100);
        }
        return count;
    }

    @Test
    public void aSwitchIsKeptReportedAndListedUntilClosed() throws Exception {
        SwitchResult opened = set("album", SwitchStateConstants.stateOpenAll);
        assertTrue(opened.isSuccess());
        assertEquals(SwitchResultCode.SUCCESS, opened.getResultCode());
        assertTrue(worker.submit(() -> SwitchManager.getInstance().isSwitchOpen("album")).get());
        // Passing the expected count lets openDevices stop as soon as the cloud catches up instead
        // of waiting out every round.
        assertEquals(1, openDevices("album", 1));

        SwitchResult closed = set("album", SwitchStateConstants.stateClose);
        assertTrue(closed.isSuccess());
        assertFalse(worker.submit(() -> SwitchManager.getInstance().isSwitchOpen("album")).get());
        assertEquals(0, openDevices("album", 0));
    }

    @Test
    public void theBookmarkSwitchIsNotStoppedByTheCodebooksSupport() throws Exception {
        // the codebook app on this phone syncs through the cloud kit, the browser does not
        PackageInfo codebook = new PackageInfo();
        // The package's metadata holds an int under the cloud-kit key, and the shadow package
        // manager returns this package to lookups while the test runs.
        codebook.packageName = "com.coloros.codebook";
        codebook.applicationInfo = new ApplicationInfo();
        codebook.applicationInfo.packageName = codebook.packageName;
        codebook.applicationInfo.metaData = new Bundle();
        codebook.applicationInfo.metaData.putInt("com.heytap.cloudkit.sdk", 1);
        shadowOf(app.getPackageManager()).installPackage(codebook);

        worker.submit(() -> new BookmarkMelbeTec().applySwitch(
                new PeldaVan("bookmark", SwitchStateConstants.stateOpenAll, 0L), true)).get(10, TimeUnit.SECONDS);
        // To pass, the bookmark sync status URI must be among the URIs notified through the
        // content resolver; the order and number of other notifications do not matter.
        assertTrue(shadowOf(app.getContentResolver()).getNotifiedUris().stream()
                .anyMatch(n -> "content://ocloudstatus/bookmark/sync".equals(n.uri.toString())));
    }
}
