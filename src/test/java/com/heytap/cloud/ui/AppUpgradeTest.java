/*
 * Publishes a release for this package, opens the settings screen from a plain activity through
 * the profile provider, and reads the version row. With a version code one below the installed
 * one, the row must settle on the loading text and no upgrade sheet may be added. With a code one
 * above, the bottom sheet must appear and the row must read "can upgrade". Clicking the sheet's
 * progress button must then start an ACTION_VIEW intent whose content, read back through the
 * provider URI, equals the published bytes. Published releases are cleared after each test.
 */
package com.heytap.cloud.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.garberex.appcompat.preference.COUIPreference;
import com.heytap.cloud.R;
import com.heytap.cloud.router.service.ProfileProvider;

import java.io.InputStream;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;
import standin.StandInAccount;
import standin.UpgradeHandlers;

/**
 * The settings screen's version row, opened from the home menu: an older release on the upgrade server is not offered;
 * a newer one is, and the sheet's upgrade button downloads it and hands it to the installer through the app's provider.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

    /**
     * Runs at most 400 rounds, draining the main looper and then sleeping 25 ms, about 10 seconds
     * in all. It stops as soon as the condition holds, and the final assert fails the test on a
     * timeout instead of returning quietly.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the settings from the home menu's setting centre entry and returns its preference page. */
    private static PreferenceFragmentCompat openSettings(Application app) {
        // A bare activity is the start point. refreshProfile is given it, and the intent it starts
        // is taken from that activity's shadow queue and used to build the settings activity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CloudRouter.getInstance().getService(ProfileProvider.class).refreshProfile(home);
        CloudAppSettingsActivity settings = Robolectric.buildActivity(CloudAppSettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Searches depth first through nested groups for an exact title match and returns the first
     * one found, or null. A match is cast without a type check, so a matching row of another class
     * throws a ClassCastException.
     */
    private static COUIPreference row(PreferenceGroup group, CharSequence title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            COUIPreference found = title.equals(p.getTitle()) ? (COUIPreference) p
                    : p instanceof PreferenceGroup ? row((PreferenceGroup) p, title) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        // Clears the releases published on UpgradeHandlers so they do not carry over into later
        // tests.
        UpgradeHandlers.clear();
    }

    @Test
    public void onlyANewerReleaseIsOfferedAndItsUpgradeInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "upgrade-user");
        CloudRouter.init(app);
        // Both published releases are placed relative to this installed versionCode: installed - 1
        // for the older one and installed + 1 for the newer one.
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        byte[] apk = new byte[20000];
        // The fixed seed 7 gives the same 20000 bytes on every run, and the final read-back
        // compares the installed file against them byte for byte.
        new Random(7).nextBytes(apk);

        UpgradeHandlers.publish(app.getPackageName(), installed - 1, "old", 0, "older", apk);
        PreferenceFragmentCompat page = openSettings(app);
        COUIPreference version = row(page.getPreferenceScreen(), app.getString(R.string.app_version));
        // The wait ends when the row's assignment equals the loading string. Only then does the
        // test check that no sheet was added for the older release.
        waitUntil(() -> app.getString(R.string.statistic_value_loading).equals(String.valueOf(version.getAssignment())));
        assertNull("no sheet offers an older release", page.getChildFragmentManager().findFragmentByTag("upgrade_bottom_sheet"));

        UpgradeHandlers.publish(app.getPackageName(), installed + 1, "9.9", 0, "fixes", apk);
        // A fresh settings screen is opened so that the check for an upgrade runs again against
        // the newer publication.
        PreferenceFragmentCompat newer = openSettings(app);
        waitUntil(() -> newer.getChildFragmentManager().findFragmentByTag("upgrade_bottom_sheet") != null);
        assertEquals(app.getString(R.string.statistic_value_latest_can_upgrade),
                String.valueOf(row(newer.getPreferenceScreen(), app.getString(R.string.app_version)).getAssignment()));
        DialogFragment sheet = (DialogFragment) newer.getChildFragmentManager().findFragmentByTag("upgrade_bottom_sheet");
        // Drains the looper so the sheet's dialog views exist before the button is looked up in
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        sheet.getDialog().findViewById(R.id.progress_button).performClick();

        // The release downloads in the background and goes to the installer through the app's upgrade provider.
        Intent[] installer = {null};
        // Takes queued started activities one by one and skips any whose action is not
        // ACTION_VIEW. The one-element array lets the lambda keep a hit across polls.
        waitUntil(() -> {
            for (Intent next; installer[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                installer[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
            return installer[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals("com.heytap.cloud.upgrade.provider", installer[0].getData().getAuthority());
        // Reading the data URI through the content resolver shows both that the provider serves it
        // and that the downloaded file is intact.
        try (InputStream in = app.getContentResolver().openInputStream(installer[0].getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }
}
