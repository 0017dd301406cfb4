package com.heytap.cloud.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.garberex.appcompat.preference.COUISwitchPreference;
import com.heytap.cloud.homepage.activity.NoteSettingActivity;
import com.heytap.cloud.old.route.activity.ElvaVelActivity;
import com.heytap.cloud.storage.db.database.SyncRequestDataBase;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import cloud.fendarel.CloudRouter;
import standin.NotesAgent;
import standin.StandInAccount;

/**
 * Note sync turned on from the notes app's settings entry, then the notes app tells the cloud its data changed
 * (naming itself "notes"): the notes app's sync agent runs a backup, and the task ends with its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDataChangedReceiverTest {

    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.call();
    }

    /** The request sources of the note tasks of a sync type waiting in the sync task pool, read off the main thread. */
    private static List<Integer> tasks(Application app, int syncType) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> SyncRequestDataBase.Companion.getDatabase(app)
                .getSyncRequestDao().getSyncPoolsByModule("note")).get(20, TimeUnit.SECONDS).stream()
                .filter(row -> row.getSyncType() == syncType).map(row -> row.getRequestSource()).collect(Collectors.toList());
    }

    /** Lets the app's background thread of that name finish the work it has been handed. */
    private static void settle(String thread) {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals(thread)) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void aNoteChangeReachesTheNotesAppsAgent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "notes@cloud.test");
        // The phone has room, shared storage, and the user gave the app all-files access; it is on mobile data.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 262144, 262144, 262144);
        ShadowEnvironment.addExternalDir("emulated");
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        NotesAgent notes = installNotesApp(app);
        CloudRouter.init(app);

        // The notes app opens its sync settings; the user turns note sync on.
        Intent fromNotes = new Intent("com.heytap.cloud.action.NOTE_SETTING").setPackage(app.getPackageName())
                .putExtra("enter_path", "setting");
        Activity route = Robolectric.buildActivity(ElvaVelActivity.class, fromNotes).setup().get();
        NoteSettingActivity screen = Robolectric.buildActivity(NoteSettingActivity.class,
                shadowOf(route).getNextStartedActivity()).setup().get();
        COUISwitchPreference[] autoSync = new COUISwitchPreference[1];
        assertTrue("the settings show", waitFor(() -> (autoSync[0] = screen.findPreferenceByKey("auto_sync_notes")) != null));
        autoSync[0].performClick();
        assertTrue("the notes app syncs on its own", waitFor(notes::autoSync));
        // Turning sync on queues a recovery and a backup (source 65536), which wait for Wi-Fi (sync is on for Wi-Fi
        // only). The daily sync set up by the same switch queues its own pair (source 1114112) from another thread;
        // when it lands after the switch's, the pool merges the switch's task of that type into it.
        settle("cloud-worker");
        settle("syncTask");
        assertTrue(waitFor(() -> !tasks(app, 1).isEmpty() && !tasks(app, 0).isEmpty()));

        // The notes app's change broadcast: its backup goes on mobile data, in place of the waiting one.
        app.sendBroadcast(new Intent("com.heytap.cloud.action.DATA_CHANGED").putExtra("DATA", "notes"));

        assertTrue("the agent runs a backup", waitFor(() -> !notes.syncs().isEmpty()));
        assertTrue("the task ends with the agent's answer", waitFor(() -> !tasks(app, 0).contains(65536)));
        assertEquals(Collections.singletonList(0), notes.syncs());
    }

    /** The notes app with its sync agent service, as the phone has it installed. */
    private static NotesAgent installNotesApp(Application app) {
        ComponentName service = new ComponentName("com.coloros.note", "com.heytap.cloud.sync.note.SyncNoteServive");
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = service.getPackageName();
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = service.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ServiceInfo info = new ServiceInfo();
        info.packageName = service.getPackageName();
        info.name = service.getClassName();
        info.exported = true;
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.heytap.cloud.REMOTE_SYNC_MODULE_NOTE"));
        NotesAgent agent = new NotesAgent();
        shadowOf(app).setComponentNameAndServiceForBindService(service, agent);
        return agent;
    }
}
