/*
 * Opens the backup options screen by its route path, builds the activity from the intent the
 * router started, and waits until its preference rows appear. It then checks the contacts, call
 * log and messages rows, and the contacts row's summary text.
 */
package com.heytap.cloud.backup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.Preference;

import com.heytap.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;
import lifecycle.InitActivityLifecycleObserver;
import standin.StandInAccount;

/** What to back up, as the home page's options entry opens it: one row per backup option the app offers. */
@RunWith(RobolectricTestRunner.class)
public class BackUpDataTypeScreenTest {

    @Test
    public void dataTypeRouteListsTheBackupOptions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "bob@cloud.test");
        CloudRouter.init(app);
        // The app's lifecycle observer is registered as at start-up, so the screen built below
        // passes through it.
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());

        // navigateWith only queues the start under Robolectric; the intent is taken back from the
        // shadow application on the next line.
        CloudRouter.getInstance().route("/backup/BackUpDataTypeActivity").withString("enter_from", "backup_main").navigateWith(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BackUpDataTypeActivity.class.getName(), intent.getComponent().getClassName());
        // Building the screen from the captured intent keeps the enter_from extra the route added.
        BackUpDataTypeActivity screen = Robolectric.buildActivity(BackUpDataTypeActivity.class, intent).setup().get();

        Preference contacts = null;
        // The rows are loaded after setup, so this polls up to 200 passes of 50 ms, about 10 s.
        for (int i = 0; i < 200 && contacts == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            contacts = screen.findPreferenceByKey("backup_switch_key_contact");
        }
        assertNotNull("the contacts option shows", contacts);
        // The contacts row's summary is the contact data type's label.
        assertEquals(app.getString(R.string.data_type_contact), contacts.getSummary().toString());
        assertNotNull(screen.findPreferenceByKey("backup_switch_key_call_log"));
        assertNotNull(screen.findPreferenceByKey("backup_switch_key_messages"));
    }
}
