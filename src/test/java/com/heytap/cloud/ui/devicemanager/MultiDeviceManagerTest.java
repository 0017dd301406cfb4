/*
 * Overrides the device's market-name system property, signs a user in and builds
 * MultiDeviceManagerActivity. It polls until the device fragment is attached, then checks that the
 * current-device group is visible with one row. That row's title is the overridden name followed
 * by the current-device suffix.
 */
package com.heytap.cloud.ui.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.preference.PreferenceCategory;

import com.heytap.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.StandInAccount;

/** The device manager lists the signed-in user's devices that the cloud knows, this phone among them under its name. */
@RunWith(RobolectricTestRunner.class)
public class MultiDeviceManagerTest {

    @Test
    public void theManagerListsThisPhoneFromTheCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The override is set before the activity is built, so the name the row shows is known in
        // advance.
        ShadowSystemProperties.override("ro.vendor.oplus.market.name", "Cloud Phone 7");
        StandInAccount.signIn(app, "bob@cloud.test");
        ActivityController<MultiDeviceManagerActivity> c = Robolectric.buildActivity(MultiDeviceManagerActivity.class).setup();
        MultiDeviceManagerFragment fragment = null;
        // Runs at most 400 rounds of a 50 ms sleep plus a looper drain, about 20 seconds. The
        // assertion message below treats a missing fragment as the device list never arriving.
        for (int i = 0; i < 400 && fragment == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            fragment = (MultiDeviceManagerFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.device_fragment);
        }
        assertNotNull("no device list came", fragment);
        PreferenceCategory current = fragment.findPreference("devices_group_current");
        assertTrue(current.isVisible());
        assertEquals(1, current.getPreferenceCount());
        // The expected title is the name joined directly to the suffix string; the test adds no
        // separator of its own.
        assertEquals("Cloud Phone 7" + app.getString(R.string.manual_recovery_current_device),
                current.getPreference(0).getTitle().toString());
    }
}
