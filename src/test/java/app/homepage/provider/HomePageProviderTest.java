package app.homepage.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.heytap.cloud.home.ui.CloudSettingsActivity2;
import com.heytap.cloud.homepage.activity.HomePageRestoreActivity;
import com.heytap.cloud.router.service.HomePageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;

/** The home page provider as the backup notification and the home menu ask the router for it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageProviderTest {

    @Test
    public void routerHandsOutTheProviderThatOpensTheHomeAndTheRecycleBin() {
        Application app = RuntimeEnvironment.getApplication();
        CloudRouter.init(app);
        HomePageProvider provider = CloudRouter.getInstance().getService(HomePageProvider.class);

        Intent home = provider.getHomePageIntent(app, null);
        assertEquals(CloudSettingsActivity2.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());

        Activity menuHost = Robolectric.buildActivity(Activity.class).setup().get();
        provider.openHomePage(menuHost);
        Intent started = shadowOf(menuHost).getNextStartedActivity();
        assertEquals(HomePageRestoreActivity.class.getName(), started.getComponent().getClassName());
    }
}
