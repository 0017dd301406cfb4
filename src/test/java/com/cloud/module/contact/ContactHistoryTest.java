/*
 * Tests the contacts history screen end to end. Each test signs in an account, registers
 * InitActivityLifecycleObserver and backs up contacts under the account's token. openHistory then
 * opens ContactHistoryActivity through CloudSyncCoreProvider.setupSync and waits for the
 * preference list. The first test checks the back point titles. The other two press a back point's
 * button, confirm the dialog, and poll dialog titles until a success or new-version prompt
 * appears. The restore test also binds a contacts agent that records the names it is given.
 */
package com.cloud.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.module.contact.activity.ContactHistoryActivity;
import com.google.gson.JsonObject;
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cloud.fendarel.CloudRouter;
import lifecycle.InitActivityLifecycleObserver;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.settings.SwitchStateConstants;
import peldavan.SwitchManager;

import standin.ContactsAgent;
import standin.StandInAccount;
import standin.SyncModuleHandlers;

/** The contacts history lists the account's contact back points from the cloud, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ContactHistoryTest {

    /**
     * One backed-up contact as JSON: an itemId and the displayName that the restore later hands
     * back to the phone.
     */
    private static JsonObject contact(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("itemId", id);
        o.addProperty("displayName", name);
        return o;
    }

    /** Opens the history as the home screen's menu entry does, once the list shows its header and n back points. */
    private static PreferenceFragmentCompat openHistory(Application app, int n) throws Exception {
        // The router has to be initialised before getService can find CloudSyncCoreProvider.
        CloudRouter.init(app);
        // The home screen's menu entry opens it from its page.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // setupSync only starts the next activity. That intent is taken off the home activity and
        // launched by hand below.
        CloudRouter.getInstance().getService(CloudSyncCoreProvider.class).setupSync(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactHistoryActivity.class.getName(), started.getComponent().getClassName());
        // Builds the activity from the started intent so it sees the same extras setupSync put
        // there.
        ActivityController<ContactHistoryActivity> c = Robolectric.buildActivity(ContactHistoryActivity.class, started).setup();

        // Polls every 50 ms for up to 400 rounds, about 20 s. It stops once the fragment is
        // attached and its screen holds n + 1 preferences. For n = 2 that means the header plus
        // two back points, so 3.
        PreferenceFragmentCompat list = null;
        for (int i = 0; i < 400 && (list == null || list.getPreferenceScreen() == null
                || list.getPreferenceScreen().getPreferenceCount() < n + 1); i++) {
            Thread.sleep(50);
            // Idling the main looper lets the loaded back points reach the list.
            shadowOf(Looper.getMainLooper()).idle();
            // The fragment is looked up again each round because it may attach after the first
            // passes.
            list = (PreferenceFragmentCompat) c.get().getSupportFragmentManager()
                    .findFragmentById(com.heytap.cloud.R.id.content_frame);
        }
        assertNotNull(list);
        // An exact count, so an extra or missing back point fails here rather than later.
        assertEquals(n + 1, list.getPreferenceScreen().getPreferenceCount());
        return list;
    }

    /**
     * Returns an empty string when the account centre has no authToken stored.
     */
    private static String token(Application app) {
        // The account's current token, as the account centre holds it (the app's cached token of an earlier
        // sign-in in this JVM may not have been replaced yet).
        return app.getSharedPreferences("account_centre_state", Context.MODE_PRIVATE).getString("authToken", "");
    }

    @Test
    public void theHistoryListsEachBackPointWithItsContactCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "erin@cloud.test");
        // What AppInitManager's core init registers (the manifest does not name the Application yet).
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
        // Read once and used for both backups, so both back points belong to the signed-in
        // account.
        String token = token(app);
        SyncModuleHandlers.backUp(token, contact("1", "Ann"), contact("2", "Ben"));
        // This second backup adds Cid to Ann and Ben. The newest back point therefore counts 3
        // contacts and the older one 2.
        SyncModuleHandlers.backUp(token, contact("3", "Cid"));

        PreferenceFragmentCompat list = openHistory(app, 2);
        // The header, then the back points, newest first.
        Preference newest = list.getPreferenceScreen().getPreference(1);
        // Index 2 is the older back point, after the header at 0 and the newest at 1.
        Preference oldest = list.getPreferenceScreen().getPreference(2);
        assertEquals(app.getString(com.heytap.cloud.R.string.contact_backpoint_summary, 3), newest.getTitle().toString());
        assertEquals(app.getString(com.heytap.cloud.R.string.contact_backpoint_summary, 2), oldest.getTitle().toString());
    }

    @Test
    public void restoringABackPointEndsWithItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "finn@cloud.test");
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
        // A single back point holding Ann and Ben, which openHistory(app, 1) then waits for.
        SyncModuleHandlers.backUp(token(app), contact("1", "Ann"), contact("2", "Ben"));
        // The phone's shared storage, to which the user has given the app all-files access.
        ShadowEnvironment.addExternalDir("emulated");
        // Both the data directory and the app's external files directory report 1,000,000 blocks
        // with 500,000 free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1_000_000, 500_000, 500_000);
        // The returned agent records the contacts it receives, which the last assertion reads.
        ContactsAgent phone = installContactsApp(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c01d4e6a7b8");
        // Grants the all-files access app op to this app's uid and package.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        PreferenceFragmentCompat list = openHistory(app, 1);
        RecyclerView rows = list.getListView();
        // Measuring and laying out the list makes it create view holders. Without this,
        // findViewHolderForAdapterPosition finds nothing.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Position 1 is the back point's row, since 0 is the header. Its button starts the restore
        // and shows a confirmation dialog.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(com.heytap.cloud.R.id.button).performClick();
        // Idling lets the confirmation dialog appear before its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String done = app.getString(com.heytap.cloud.R.string.recovery_success);
        // Polls for up to 600 rounds of 50 ms, about 30 s, until the latest dialog's title is the
        // success text.
        for (int i = 0; i < 600 && !title(ShadowDialog.getLatestDialog()).equals(done); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, title(ShadowDialog.getLatestDialog()));
        // The names arrive in the agent in backup order, Ann then Ben.
        assertEquals(Arrays.asList("Ann", "Ben"), phone.names());
    }

    @Test
    public void restoringOnAPhoneWithTheNewerRestoreSupportShowsItsPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "gwen@cloud.test");
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
        SyncModuleHandlers.backUp(token(app), contact("1", "Ann"));
        ShadowEnvironment.addExternalDir("emulated");
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The phone's contacts app declares the newer restore support in its metadata.
        PackageInfo contacts = new PackageInfo();
        // Installs the contacts package with the int 1 under that metadata key. No contacts agent
        // service is bound in this test.
        contacts.packageName = "com.android.contacts";
        contacts.applicationInfo = new ApplicationInfo();
        contacts.applicationInfo.packageName = contacts.packageName;
        contacts.applicationInfo.metaData = new Bundle();
        contacts.applicationInfo.metaData.putInt("com.heytap.cloudkit.sdk", 1);
        shadowOf(app.getPackageManager()).installPackage(contacts);
        // Contacts sync is on.
        Executors.newSingleThreadExecutor().submit(() -> SwitchManager.getInstance().setSwitch(
                "cloud_dalvetec_switch_37f0555bc015ecb9", SwitchStateConstants.stateOpenAll, false, null)).get(10, TimeUnit.SECONDS);

        RecyclerView rows = openHistory(app, 1).getListView();
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(com.heytap.cloud.R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String prompt = app.getString(com.heytap.cloud.R.string.recovery_failed_newversion);
        // Waits up to 200 rounds of 50 ms, about 10 s, for the new-version prompt to become the
        // latest dialog's title.
        for (int i = 0; i < 200 && !title(ShadowDialog.getLatestDialog()).equals(prompt); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(prompt, title(ShadowDialog.getLatestDialog()));
    }

    /** The contacts app with its sync agent service, as the phone has it installed. */
    private static ContactsAgent installContactsApp(Application app) {
        // The component that binding returns the contacts agent's binder for.
        ComponentName service = new ComponentName("com.android.contacts", "com.android.contacts.CloudSyncAgentService");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = service.getPackageName();
        info.serviceInfo.name = service.getClassName();
        info.serviceInfo.metaData = new Bundle();
        info.serviceInfo.metaData.putString("module", "contact");
        // Registered under the sync-module action together with the contacts package, and marked
        // with module "contact".
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.heytap.cloud.action.SYNC_MODULE").setPackage(service.getPackageName()), info);
        HandlerThread thread = new HandlerThread("contacts_agent");
        thread.start();
        // The agent handles calls on its own started thread, not the main looper.
        ContactsAgent agent = new ContactsAgent(app, thread.getLooper());
        shadowOf(app).setComponentNameAndServiceForBindService(service, agent.binder());
        return agent;
    }

    /**
     * Gives an empty title when the dialog has no alertTitle view, so the polling loops keep
     * waiting instead of failing.
     */
    private static String title(android.app.Dialog d) {
        TextView t = d.findViewById(com.heytap.cloud.R.id.alertTitle);
        return t == null ? "" : t.getText().toString();
    }
}
