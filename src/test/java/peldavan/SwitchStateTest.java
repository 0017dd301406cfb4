package peldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.heytap.cloud.account.CloudUCAccountSDKInitProvider;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.switchmodule.bean.SwitchResult;
import com.heytap.cloud.switchmodule.bean.SwitchResultCode;
import com.heytap.cloud.syncdevice.api.bean.GetSyncSwitchOpenDeviceListResponse;
import com.heytap.cloud.syncdevice.api.bean.SwitchOpenRequest;
import com.heytap.usercenter.AccountCenterProvider;
import com.oplus.accountsdk.service.common.util.AcPackageUtil;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV300;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.ipc.CachingAccountIpc;
import account.manager.CloudAccountManager;
import app.config2.TangramConfigManager;
import app.context.GlobalContext;
import app.license.repository.PrivacyRepository;
import app.netrequest.RequestExecutor;
import app.netrequest.RetrofitProvider;
import app.settings.SwitchStateConstants;
import app.sync.api.SyncSwitchApi;
import standin.StandInHosts;

/**
 * Sync switch states: a signed-in user's switch is kept on the phone and told to the cloud, which then lists
 * this phone among the devices that have it on; closing it needs no sign-in and takes the phone off that list.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchStateTest {
    private Application app;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        StandInHosts.install(app);
        RetrofitProvider.getInstance().setConfigFetch(TangramConfigManager.createProductListener());
        // the user has agreed on the privacy screen
        PrivacyRepository.INSTANCE.setLicenseShown(app, true);
        PrivacyRepository.INSTANCE.setNetworkConnectAgreed(app, true);
        shadowOf(app).grantPermissions("com.usercenter.permission.COMPONENT_SAFE");
        PackageInfo info = new PackageInfo();
        info.packageName = AcPackageUtil.ACCOUNT_PACKAGE;
        info.setLongVersionCode(80100);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = AcPackageUtil.ACCOUNT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(CloudUCAccountSDKInitProvider.class, "com.heytap.cloud.ucaccountsdk.init");
        Robolectric.setupContentProvider(AccountCenterProvider.class, AccountCenterProvider.AUTHORITY);
        CachingAccountIpc.getInstance().clearCache();
        CloudAccountManager.getInstance().init(app, false, () -> true);
    }

    private void signIn(String name) throws Exception {
        app.getContentResolver().call(AccountAgentV300.ACCOUNT_URI, AccountCenterProvider.METHOD_SIGN_IN, name, null);
        shadowOf(Looper.getMainLooper()).idle();
        CachingAccountIpc.getInstance().clearCache();
        assertTrue(worker.submit(() -> CloudAccountManager.getInstance().isLogin2()).get(10, TimeUnit.SECONDS));
    }

    private SwitchResult set(String id, int state) throws Exception {
        AtomicReference<SwitchResult> result = new AtomicReference<>();
        worker.submit(() -> SwitchManager.getInstance().setSwitch(id, state, false, (key, r) -> result.set(r)))
                .get(10, TimeUnit.SECONDS);
        return result.get();
    }

    /** The devices the cloud lists with the switch on, once the phone's report has arrived. */
    private int openDevices(String id, int expected) throws Exception {
        int count = -1;
        for (int i = 0; i < 50 && count != expected; i++) {
            CloudAppBaseResponse<GetSyncSwitchOpenDeviceListResponse> rsp = worker.submit(() -> RequestExecutor.execute(
                    RequestExecutor.createDefaultService(SyncSwitchApi.class)
                            .getSyncSwitchOpenDeviceList(new SwitchOpenRequest("cloud", "", Collections.singletonList(id)))))
                    .get(10, TimeUnit.SECONDS);
            assertTrue(String.valueOf(rsp), rsp.isSucceed());
            count = rsp.data.getSwitchOpenDeviceMap().get(id).size();
            if (count != expected) Thread.sleep(100);
        }
        return count;
    }

    @Test
    public void aSwitchIsKeptAndReportedAndClosingNeedsNoSignIn() throws Exception {
        signIn("alice@cloud.test");
        SwitchResult opened = set("album", SwitchStateConstants.stateOpenAll);
        assertTrue(opened.isSuccess());
        assertEquals(SwitchResultCode.SUCCESS, opened.getResultCode());
        assertTrue(worker.submit(() -> SwitchManager.getInstance().isSwitchOpen("album")).get());
        assertEquals(1, openDevices("album", 1));

        SwitchResult closed = set("album", SwitchStateConstants.stateClose);
        assertTrue(closed.isSuccess());
        assertFalse(worker.submit(() -> SwitchManager.getInstance().isSwitchOpen("album")).get());
        assertEquals(0, openDevices("album", 0));
    }
}
