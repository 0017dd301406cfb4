/*
 * Routes to the about page by path from a plain activity and checks that the started intent
 * targets CloudAboutActivity. It then builds the page from that intent. The test waits for the
 * version summary and the feature title, which are filled later, then checks the agreement row's
 * title for the current region and that the restore-contact row is hidden. With a Wi-Fi network
 * that reports internet access, a tap on the feature row must start CloudAppFeatureActivity.
 */
package com.heytap.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.heytap.cloud.R;
import com.heytap.cloud.commonbase.utils.AppVersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

import app.environment.RegionHelper;
import cloud.fendarel.CloudRouter;
import standin.StandInAccount;

/** The about page, opened through its route: the app's version and the rows its view model fills. */
@RunWith(RobolectricTestRunner.class)
public class CloudAboutActivityTest {

    /**
     * Runs at most 300 rounds of a looper drain plus a 20 ms sleep, about 6 seconds, and asserts
     * the condition at the end.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void routeOpensTheAboutPageWithTheVersionAndTheAgreementRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "about-user");
        CloudRouter.init(app);

        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // navigateWith starts the target from the given activity, so the intent lands in that
        // activity's shadow queue instead of being launched.
        CloudRouter.getInstance().route("/profile/CloudAboutActivity").navigateWith(from);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CloudAboutActivity.class.getName(), opened.getComponent().getClassName());
        // Builds the page from the routed intent so any extras the route adds reach it.
        CloudAboutActivity about = Robolectric.buildActivity(CloudAboutActivity.class, opened).setup().get();

        Preference version = about.findPreferenceByKey("cloud_about_version");
        waitUntil(() -> version.getSummary() != null);
        assertEquals(AppVersionUtils.getAppVersionName(app), version.getSummary().toString());

        Preference feature = about.findPreferenceByKey("cloud_about_feature");
        waitUntil(() -> app.getString(R.string.cloud_feature).contentEquals(String.valueOf(feature.getTitle())));
        Preference agreement = about.findPreferenceByKey("cloud_about_user_agreement");
        assertTrue(agreement.isVisible());
        // The expected title is picked with RegionHelper.isOverseas(), so the assertion holds in
        // either region.
        assertEquals(app.getString(RegionHelper.isOverseas() ? R.string.cloud_agreement : R.string.cloud_user_agreement),
                String.valueOf(agreement.getTitle()));
        assertFalse(about.findPreferenceByKey("cloud_about_restore_contact").isVisible());

        // A tap on a row the view model filled opens its page once the network check passes.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The shadow capabilities get Wi-Fi transport and internet capability and are set on the
        // active network, so a connectivity check sees a usable connection.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        feature.performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the next line can take it
        // with getNextStartedActivity.
        waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        assertEquals(CloudAppFeatureActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
