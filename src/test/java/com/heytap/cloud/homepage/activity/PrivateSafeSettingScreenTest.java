/*
 * Signs an account in, checks that the private safe setting action resolves in the manifest to
 * ElvaVelActivity, and runs that routing activity. It then checks that the activity started
 * PrivateSafeSettingActivity, builds that screen from the started intent, and polls until the sync
 * preference exists.
 */
package com.heytap.cloud.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.heytap.cloud.old.route.activity.ElvaVelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInAccount;

/** The private safe's sync settings, opened from the private safe app: its action opens its setting screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivateSafeSettingScreenTest {

    @Test
    public void thePrivateSafeActionOpensItsSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "private-safe-setting@cloud.test");

        // setPackage limits resolution to this app's own manifest, and the enter_path extra goes
        // along to the routing activity.
        Intent fromSafe = new Intent("com.heytap.cloud.action.PRIVATESAFE_SETTING").setPackage(app.getPackageName())
                .putExtra("enter_path", "setting");
        // resolveActivity returns null when nothing matches, so a missing manifest entry fails
        // here with a NullPointerException rather than an assertion message.
        assertEquals(ElvaVelActivity.class.getName(), app.getPackageManager().resolveActivity(fromSafe, 0).activityInfo.name);
        Activity route = Robolectric.buildActivity(ElvaVelActivity.class, fromSafe).setup().get();
        // This is the next intent the routing activity started that has not been read yet. A null
        // here makes the next line throw.
        Intent opened = shadowOf(route).getNextStartedActivity();
        assertEquals(PrivateSafeSettingActivity.class.getName(), opened.getComponent().getClassName());
        PrivateSafeSettingActivity screen = Robolectric.buildActivity(PrivateSafeSettingActivity.class, opened).setup().get();
        // Polls up to 200 × 50 ms, about 10 s. Idling the main looper runs tasks posted there,
        // which do not run while the test thread sleeps.
        for (int i = 0; i < 200 && screen.findPreferenceByKey("key_privatesafe_sync") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the private safe sync switch shows", screen.findPreferenceByKey("key_privatesafe_sync"));
    }
}
