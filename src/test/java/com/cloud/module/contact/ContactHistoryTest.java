package com.cloud.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.cloud.module.contact.activity.ContactHistoryActivity;
import com.google.gson.JsonObject;
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cloud.fendarel.CloudRouter;
import lifecycle.InitActivityLifecycleObserver;
import standin.StandInAccount;
import standin.SyncModuleHandlers;

/** The contacts history lists the account's contact back points from the cloud, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ContactHistoryTest {

    private static JsonObject contact(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("itemId", id);
        o.addProperty("displayName", name);
        return o;
    }

    @Test
    public void theHistoryListsEachBackPointWithItsContactCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "erin@cloud.test");
        // What AppInitManager's core init registers (the manifest does not name the Application yet).
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
        // The account's current token, as the account centre holds it (the app's cached token of an earlier
        // sign-in in this JVM may not have been replaced yet).
        String token = app.getSharedPreferences("account_centre_state", Context.MODE_PRIVATE).getString("authToken", "");
        SyncModuleHandlers.backUp(token, contact("1", "Ann"), contact("2", "Ben"));
        SyncModuleHandlers.backUp(token, contact("3", "Cid"));

        CloudRouter.init(app);
        // The home screen's menu entry opens it from its page.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CloudRouter.getInstance().getService(CloudSyncCoreProvider.class).setupSync(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactHistoryActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ContactHistoryActivity> c = Robolectric.buildActivity(ContactHistoryActivity.class, started).setup();

        PreferenceFragmentCompat list = null;
        for (int i = 0; i < 400 && (list == null || list.getPreferenceScreen() == null
                || list.getPreferenceScreen().getPreferenceCount() < 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = (PreferenceFragmentCompat) c.get().getSupportFragmentManager()
                    .findFragmentById(com.heytap.cloud.R.id.content_frame);
        }
        assertNotNull(list);
        // The header, then the back points, newest first.
        assertEquals(3, list.getPreferenceScreen().getPreferenceCount());
        Preference newest = list.getPreferenceScreen().getPreference(1);
        Preference oldest = list.getPreferenceScreen().getPreference(2);
        assertEquals(app.getString(com.heytap.cloud.R.string.contact_backpoint_summary, 3), newest.getTitle().toString());
        assertEquals(app.getString(com.heytap.cloud.R.string.contact_backpoint_summary, 2), oldest.getTitle().toString());
    }
}
