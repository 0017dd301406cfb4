/*
 * Drives the feature switch screen from start to finish. A signed-in account and a Wi-Fi network
 * with internet are set up, the router's ProfileProvider opens the screen from a plain activity,
 * and the test clicks switches on the preference page it hosts. Each turn-off goes through the
 * same confirmation dialog, which confirmOff answers. Switch states are checked on the page, and
 * stored values are read back with StatusPrefUtils.getBoolean3. Both are polled with waitUntil,
 * because the page and the stored values can settle after the main looper has gone idle.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.heytap.cloud.R;
import com.heytap.cloud.router.service.ProfileProvider;
import com.heytap.cloud.ui.CloudAppFeatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

import cloud.fendarel.CloudRouter;
import standin.StandInAccount;
import status.StatusPrefUtils;

/**
 * The feature switches, as the settings screen's feature row opens them (ProfileProvider.loadProfile):
 * turning a feature off asks first and stores it off; the all switch follows only when every feature agrees.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureSwitchesTest {

    /**
     * Polls the condition up to 300 times, running pending main-looper work and sleeping 20 ms
     * between tries, so it waits about 6 seconds at most. The final assertion fails the test if
     * the condition never became true.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Expects the latest dialog to be the turn-off question, with keep_all on the positive button
     * and close_all on the negative one. It clicks the negative button to go ahead, then idles the
     * looper so the click's effects land before the caller checks the switches.
     */
    private static void confirmOff(Application app) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.keep_all), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.close_all), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turningAFeatureOffAsksThenStoresItAndTheAllSwitchTurnsEveryFeatureOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "feature-user");
        // CloudRouter.init comes before getService so the router can resolve ProfileProvider
        // below.
        CloudRouter.init(app);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Gives the connectivity manager an active Wi-Fi network with internet capability, for the
        // code under test to find.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CloudRouter.getInstance().getService(ProfileProvider.class).loadProfile(from);
        // loadProfile does not build the screen itself; it starts an intent from the given
        // activity, and the test picks that intent up to build CloudAppFeatureActivity.
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CloudAppFeatureActivity.class.getName(), opened.getComponent().getClassName());
        CloudAppFeatureActivity screen = Robolectric.buildActivity(CloudAppFeatureActivity.class, opened).setup().get();
        assertEquals(app.getString(R.string.cloud_feature), String.valueOf(screen.getSupportActionBar().getTitle()));
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) screen.getSupportFragmentManager().getFragments().get(0);
        // The preferences appear later than setup, so the test waits for the discount switch
        // before looking any of them up.
        waitUntil(() -> page.findPreference("key_mine_discount") != null);
        TwoStatePreference discount = page.findPreference("key_mine_discount");
        TwoStatePreference all = page.findPreference("key_all_switch");
        assertTrue(discount.isChecked());

        // A click only asks: the switch keeps its state until confirmOff presses the dialog's
        // negative button.
        discount.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing changes before the user confirms", discount.isChecked());
        confirmOff(app);
        assertFalse(discount.isChecked());
        // The stored value can be written after the switch flips, hence the polling.
        waitUntil(() -> !StatusPrefUtils.getBoolean3(app, "key_mine_discount"));
        // With one feature off and the others still on, the all switch stays checked, and lucky
        // center is still stored as true.
        assertTrue("the other features are still on", all.isChecked());
        assertTrue(StatusPrefUtils.getBoolean3(app, "key_mine_lucky_center"));

        // Turning the all switch off asks the same question and then clears the other features
        // too. The test checks lucky center on the page, and both lucky center and manage space in
        // storage.
        all.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirmOff(app);
        assertFalse(all.isChecked());
        TwoStatePreference lucky = page.findPreference("key_mine_lucky_center");
        assertFalse(lucky.isChecked());
        waitUntil(() -> !StatusPrefUtils.getBoolean3(app, "key_mine_lucky_center")
                && !StatusPrefUtils.getBoolean3(app, "key_home_manage_space"));
    }
}
