/*
 * Opens the switch settings page as the setup wizard would and checks that ticking contacts and
 * confirming turns the contacts sync switch on. Data comes back from worker threads, so each wait
 * is a bounded loop that sleeps and then idles the main looper by hand, letting posted callbacks
 * run. The page's title, the fragment's contacts preference and the confirm button are read in
 * turn, and at the end the switch manager's stored state is polled.
 */
package com.heytap.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.TwoStatePreference;

import com.heytap.cloud.R;
import com.heytap.cloud.switchguid.PeldaVanSettingFragment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import peldavan.SwitchManager;
import standin.StandInAccount;

/** The setup wizard opens the cloud's switch settings page: the user ticks contacts and confirms, and the contacts sync is on. */
@RunWith(RobolectricTestRunner.class)
public class PeldaVanSettingActivityTest {

    /**
     * Key of the contacts switch that the final step reads back through SwitchManager.
     */
    private static final String CONTACT = "cloud_dalvetec_switch_37f0555bc015ecb9";

    @Test
    public void aTickedSwitchIsTurnedOnWhenConfirmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "setup@cloud.test");
        Intent open = new Intent().setClassName(app, "com.heytap.cloud.activity.PeldaVanSettingActivity")
                .putExtra("start_type", 2);
        // Fails at once if the manifest declares no activity under this class name, so the intent
        // built here is one the platform could resolve.
        assertTrue("the manifest names the page", app.getPackageManager().resolveActivity(open, 0) != null);
        PeldaVanSettingActivity page = Robolectric.buildActivity(PeldaVanSettingActivity.class, open).setup().get();
        // The fragment is found by its canonical class name used as a tag, so the page must add it
        // under that tag.
        PeldaVanSettingFragment settings = (PeldaVanSettingFragment) page.getSupportFragmentManager()
                .findFragmentByTag(PeldaVanSettingFragment.class.getCanonicalName());
        TextView title = page.findViewById(R.id.peldavan_setting_title);
        TextView confirm = page.findViewById(R.id.peldavan_setting_confirm);
        // The stored switch states arrive from a worker thread.
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            // At most 100 passes of 50 ms, about 5 s, before the title assertion below reports the
            // failure.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.cloud_switch_deny_desc), title.getText().toString());
        TwoStatePreference contacts = settings.findPreference("key_cloud_switch_contact");
        // A newly signed-in account starts with contacts unticked.
        assertFalse(contacts.isChecked());

        contacts.performClick();
        // The confirm label changes to the agree-and-turn-on text once a switch is ticked; this
        // waits up to about 5 s for that.
        for (int i = 0; i < 100 && !confirm.getText().toString().equals(app.getString(R.string.switch_guide_agree_and_turn_on)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.switch_guide_agree_and_turn_on), confirm.getText().toString());
        confirm.performClick();
        // Confirming hands RESULT_OK back to the wizard and finishes the page.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());

        Callable<Boolean> contactsOn = () -> SwitchManager.getInstance().isSwitchOpen(CONTACT);
        boolean on = false;
        for (int i = 0; i < 100 && !on; i++) {
            Thread.sleep(100);
            // Each poll reads the switch on a new single-thread executor, off the test's main
            // thread, and waits at most 20 s for it. There are up to 100 polls, 100 ms apart.
            on = Executors.newSingleThreadExecutor().submit(contactsOn).get(20, TimeUnit.SECONDS);
        }
        assertTrue("the contacts sync switch is on", on);
    }
}
