package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.heytap.cloud.atlas.AtlasProviderImpl;
import com.heytap.cloud.market.MarketIntentProvider;
import com.heytap.cloud.remote.MainProcessProviderImpl;
import com.heytap.cloud.router.service.AppMainProcessProvider;
import com.heytap.cloud.router.service.AtlasProvider;
import com.heytap.cloud.router.service.MarketProvider;
import com.heytap.cloud.router.service.P2QMigrateProvider;
import com.heytap.cloud.router.service.SwitchGuideProvider;
import com.heytap.cloud.secure.securepassword.SecureSecretActivity;
import com.heytap.cloud.switchguide.SwitchGuideProviderImpl;
import com.heytap.cloud.router.service.DataDownloadProvider;
import com.heytap.cloud.router.service.ProfileProvider;
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;
import com.heytap.cloud.router.service.IPriveLixProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sync.download.DataDownloadProviderImpl;
import cloud.cytalor.ProfileProviderImpl;
import cloud.fendarel.CloudRouter;
import cloud.garvira.SecureProviderImpl;
import cloud.fendarel.RouterPathClassResolver;
import cloud.zalrelin.P2QMigrateProviderImpl;
import cloudsync.CloudSyncCoreProviderImpl;

/** Route matching: a service name finds the provider registered for it, a path finds its class. */
@RunWith(RobolectricTestRunner.class)
public class RouteMatchingTest {

    @Test
    public void servicesAndPathsResolveThroughTheStartTables() {
        CloudRouter.init(RuntimeEnvironment.getApplication());

        AppMainProcessProvider provider = CloudRouter.getInstance().getService(AppMainProcessProvider.class);
        assertTrue(provider instanceof MainProcessProviderImpl);
        assertSame("one provider instance", provider, CloudRouter.getInstance().getService(AppMainProcessProvider.class));
        assertTrue(CloudRouter.getInstance().getService(MarketProvider.class) instanceof MarketIntentProvider);
        assertTrue(CloudRouter.getInstance().getService(P2QMigrateProvider.class) instanceof P2QMigrateProviderImpl);
        assertTrue(CloudRouter.getInstance().getService(AtlasProvider.class) instanceof AtlasProviderImpl);
        assertTrue(CloudRouter.getInstance().getService(SwitchGuideProvider.class) instanceof SwitchGuideProviderImpl);
        assertTrue(CloudRouter.getInstance().getService(DataDownloadProvider.class) instanceof DataDownloadProviderImpl);
        assertTrue(CloudRouter.getInstance().getService(ProfileProvider.class) instanceof ProfileProviderImpl);
        assertTrue(CloudRouter.getInstance().getService(CloudSyncCoreProvider.class) instanceof CloudSyncCoreProviderImpl);
        assertTrue(CloudRouter.getInstance().getService(IPriveLixProvider.class) instanceof SecureProviderImpl);

        assertEquals(MainProcessProviderImpl.class, RouterPathClassResolver.resolveDestination("/remote/MainProcessProvider"));
        assertEquals(SecureSecretActivity.class, RouterPathClassResolver.resolveDestination("/secure/SecureSecretActivity"));
        assertNull("a path of a known group that names nothing", RouterPathClassResolver.resolveDestination("/remote/Nothing"));
        assertNull("a group nobody registers", RouterPathClassResolver.resolveDestination("/nowhere/Page"));
    }
}
