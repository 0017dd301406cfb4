/*
 * Signs a user in, turns the "album" sync switch fully on off the main thread, then opens the
 * sync-switch device list through its implicit action. The page fills its device category later,
 * so the test polls the main looper until rows appear. It then checks that exactly one row is
 * listed and that its title carries the current-device tag. The sign-in and the switch must both
 * be done before the activity is built, because the list is read from the state they leave behind.
 */
package com.heytap.cloud.syncdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.preference.PreferenceCategory;

import com.heytap.cloud.R;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.settings.SwitchStateConstants;
import lifecycle.InitActivityLifecycleObserver;
import peldavan.SwitchManager;
import standin.StandInAccount;

/** A data-owning app opens the list of devices that have its sync switch on, as the cloud reports it. */
@RunWith(RobolectricTestRunner.class)
public class SyncSwitchDeviceListTest {

    @Test
    public void theListShowsThisPhoneOnceItsSwitchIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "dave@cloud.test");
        // What AppInitManager's core init registers (the manifest does not name the Application yet).
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
        // The switch is set on its own single-thread executor and joined with a 10-second get, so
        // the call has finished, or the test has failed on a timeout, before the list is
        // requested. The empty callback drops the result.
        Executors.newSingleThreadExecutor().submit(() -> SwitchManager.getInstance()
                .setSwitch("album", SwitchStateConstants.stateOpenAll, false, (id, r) -> { })).get(10, TimeUnit.SECONDS);

        Intent intent = new Intent("com.heytap.cloud.action.SYNC_SWITCH_DEVICE_LIST")
                .putExtra("key_app_id", "gallery").putExtra("key_switch_name", "album");
        // Resolving the implicit action proves the manifest registers an activity for it. Its
        // package and class are then set explicitly so that Robolectric builds exactly that
        // component.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(target);
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        ActivityController<CloudSyncSwitchOpenDeviceListActivity> c =
                Robolectric.buildActivity(CloudSyncSwitchOpenDeviceListActivity.class, intent).setup();
        PreferenceCategory devices = null;
        // Runs at most 100 rounds of a 50 ms sleep plus a main-looper drain, about 5 seconds, and
        // stops once the category exists and holds at least one row. The fragment is looked up
        // afresh each round, since it may attach only after setup.
        for (int i = 0; i < 100 && (devices == null || devices.getPreferenceCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            SyncSwitchOpenDeviceListFragment f = (SyncSwitchOpenDeviceListFragment) c.get().getSupportFragmentManager()
                    .findFragmentByTag(SyncSwitchOpenDeviceListFragment.TAG);
            devices = f == null ? null : f.findPreference("key_sync_device_category");
        }
        assertNotNull(devices);
        assertEquals(1, devices.getPreferenceCount());
        // The tag string is formatted with an empty argument and then trimmed, so only its fixed
        // text is searched for inside the row title.
        assertTrue(devices.getPreference(0).getTitle().toString().contains(app.getString(R.string.cloud_current_device_tag, "").trim()));
    }
}
