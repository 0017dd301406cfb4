/*
 * Checks that the profile service obtained from the router opens the app settings screen and that
 * the screen builds a non-empty preference list. A plain activity stands in as the caller, so the
 * started intent can be read from it and then used to build the real settings activity.
 */
package cloud.cytalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.R;
import com.heytap.cloud.router.service.ProfileProvider;
import com.heytap.cloud.ui.CloudAppSettingsActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloud.fendarel.CloudRouter;
import standin.StandInAccount;

/** The profile provider through the router opens the app settings screen, which shows its rows. */
@RunWith(RobolectricTestRunner.class)
public class ProfileProviderTest {

    @Test
    public void settingsScreenOpensFromTheProfileProviderAndShows() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "profile@cloud.test");
        // The router has to be initialised with the application before getService can resolve the
        // provider.
        CloudRouter.init(app);
        ProfileProvider provider = CloudRouter.getInstance().getService(ProfileProvider.class);
        // The settings screen, as the profile route opens it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The provider starts the screen from the activity it is given, so the intent appears on
        // that activity's started queue.
        provider.refreshProfile(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CloudAppSettingsActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent keeps any extras the provider put on it.
        CloudAppSettingsActivity screen = Robolectric.buildActivity(CloudAppSettingsActivity.class, started).setup().get();
        // Idling lets the fragment transaction commit before the container is searched.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertNotNull(settings);
        // Only checks that at least one row exists, not which rows there are.
        assertTrue(settings.getPreferenceScreen().getPreferenceCount() > 0);
    }
}
