/*
 * Sets the sync switch through PeldaVanManager.setSyncSwitch with and without report. The state is
 * read back on the phone, and the list of open devices is read from the cloud through
 * CloudSyncSwitchOpenDeviceManager. Each test starts the kit under its own app id, so a switch
 * reported in one test does not show in the other test's server list. Setting and local reads run
 * on one worker thread with a 10 s limit, while cloud reads are polled, since the server list can
 * lag behind setSyncSwitch returning.
 */
package com.heytap.cloudkit.libsync.peldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.netrequest.CloudCallback;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.peldavan.bean.PeldaVanOpenDeviceListResult;
import com.heytap.cloudkit.libsync.peldavan.bean.SwitchState;
import com.heytap.cloudkit.libsync.peldavan.device.CloudSyncSwitchOpenDeviceManager;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.landevex.CtaInterceptor;
import cloud.talrolor.CloudAppContext;
import standin.StandInAccount;

/**
 * The cloud kit's sync switch: set through the kit, it is kept on the phone and reported to the cloud, which
 * lists this phone among the devices with that switch open; a switch set without report stays on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PeldaVanManagerTest {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "bob@cloud.test");
        CtaInterceptor.enableRequest(true);
    }

    /** Starts the kit for one app id; the sync switch is named after it. */
    private void startKit(String appId) {
        CloudAppContext.init(app, new CloudConfig.Builder(app).setAppId(appId)
                .setEnableHttp(true).setEnv(CloudEnv.DEV).build());
    }

    private CloudKitError set(SwitchState state, boolean report) throws Exception {
        // get rethrows a failure on the worker as ExecutionException and gives up with
        // TimeoutException after 10 s.
        return worker.submit(() -> PeldaVanManager.getInstance().setSyncSwitch(state, report)).get(10, TimeUnit.SECONDS);
    }

    private int localState() throws Exception {
        return worker.submit(() -> PeldaVanManager.getInstance().getSyncSwitchCompat().switchState).get(10, TimeUnit.SECONDS);
    }

    /** The devices the cloud lists with the kit's sync switch open, asked through the kit. */
    private List<?> serverSyncOpen() throws Exception {
        // The callback completes the future, so this call blocks up to 30 s whatever thread the
        // answer comes on; onError surfaces as an ExecutionException wrapping the AssertionError.
        CompletableFuture<PeldaVanOpenDeviceListResult> answer = new CompletableFuture<>();
        CloudSyncSwitchOpenDeviceManager.getInstance().getSyncSwitchOpenDeviceList(new CloudCallback<PeldaVanOpenDeviceListResult>() {
            @Override
            public void onSuccess(PeldaVanOpenDeviceListResult result) {
                answer.complete(result);
            }

            @Override
            public void onError(CloudKitError error) {
                answer.completeExceptionally(new AssertionError(error.toString()));
            }
        });
        return answer.get(30, TimeUnit.SECONDS).getSyncSwitchList();
    }

    /**
     * Makes up to 51 reads, 100 ms apart (about 5 s plus request time), until the list has count
     * entries, and returns the last list either way so the caller's assert shows the real size.
     */
    private List<?> awaitServerSyncOpen(int count) throws Exception {
        List<?> list = serverSyncOpen();
        for (int i = 0; i < 50 && list.size() != count; i++) {
            Thread.sleep(100);
            list = serverSyncOpen();
        }
        return list;
    }

    @Test
    public void switchSetThroughKitIsReportedToCloud() throws Exception {
        startKit("ckswitch0test");
        assertTrue(set(SwitchState.OPEN_ALL, true).isSuccess());
        assertEquals(SwitchState.OPEN_ALL.state, localState());
        // One entry: this phone, the only device with this app id's switch open.
        assertEquals(1, awaitServerSyncOpen(1).size());

        assertTrue(set(SwitchState.CLOSE, true).isSuccess());
        // Closing with report removes the phone; polling for 0 rather than reading once gives the
        // server time to catch up.
        assertEquals(0, awaitServerSyncOpen(0).size());
    }

    @Test
    public void switchSetWithoutReportStaysOnPhone() throws Exception {
        startKit("ckswitch1test");
        assertTrue(set(SwitchState.OPEN_ONLY_WIFI, false).isSuccess());
        assertEquals(SwitchState.OPEN_ONLY_WIFI.state, localState());
        // With no report there is no change to wait for, so a fixed 300 ms pause gives any stray
        // report time to arrive before the single read.
        Thread.sleep(300);
        assertEquals(0, serverSyncOpen().size());
    }
}
