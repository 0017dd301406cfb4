/*
 * Starts BackupProvider through CloudRouter as a signed-in app and waits on the backup core's
 * waitInit. It then flips the timing-backup switch open and closed while watching the alarm
 * manager for the automatic backup start intent. A second test grants all-files access beforehand
 * and checks that BackupPermissionApiDelegate's confirm dialog runs only its confirm action.
 */
package app.backup.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.router.service.backup.BackupProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.settings.SwitchStateConstants;
import cloud.zenvevia.api.BackupPermissionApiDelegate;
import cloud.fendarel.CloudRouter;
import peldavan.SwitchManager;
import standin.StandInAccount;

/**
 * The backup provider as AppInitManager starts it after the privacy agreement: its initModule sets up the
 * backup core, which then follows the timing-backup switch with the automatic backup alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupProviderTest {
    private static final String AUTO_START = "com.heytap.intent.action.auto_backup_awake_start";

    /**
     * Scans each scheduled alarm's PendingIntent for the auto-start action, so other alarms the
     * core sets do not count.
     */
    private boolean autoStartAlarmSet(Application app) {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (AUTO_START.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls up to 400 times 50 ms, about 20 s, and returns the final state so the caller asserts
     * on it even after a timeout.
     */
    private boolean waitForAlarm(Application app, boolean expected) throws InterruptedException {
        for (int i = 0; i < 400 && autoStartAlarmSet(app) != expected; i++) {
            Thread.sleep(50);
        }
        return autoStartAlarmSet(app);
    }

    @Test
    public void afterInitModuleTheTimingBackupSwitchSetsAndCancelsTheAutoBackupAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the data directory storage stats with half its blocks free and available, for code
        // that checks disk space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        StandInAccount.signIn(app, "bob@cloud.test");
        CloudRouter.init(app);
        BackupProvider backup = CloudRouter.getInstance().getService(BackupProvider.class);
        // One worker runs each blocking call off the test thread, so each get can time out instead
        // of hanging.
        ExecutorService worker = Executors.newSingleThreadExecutor();

        backup.initModule(app);
        worker.submit(BackupRestoreCoreManager.INSTANCE::waitInit).get(20, TimeUnit.SECONDS);
        // Init alone must not set the alarm while the switch has not been opened.
        assertFalse(autoStartAlarmSet(app));

        // The switch change is awaited on the worker, but the alarm may follow later, hence the
        // polling.
        worker.submit(() -> SwitchManager.getInstance().setSwitch("timing_backup_enabled",
                SwitchStateConstants.stateOpenAll, false, null)).get(10, TimeUnit.SECONDS);
        assertTrue("opening the switch sets the automatic backup alarm", waitForAlarm(app, true));

        worker.submit(() -> SwitchManager.getInstance().setSwitch("timing_backup_enabled",
                SwitchStateConstants.stateClose, false, null)).get(10, TimeUnit.SECONDS);
        assertFalse("closing it cancels the alarm", waitForAlarm(app, false));
    }

    @Test
    public void aPermissionRequestThatEndsGrantedRunsTheConfirmAction() {
        Application app = RuntimeEnvironment.getApplication();
        // The user has given the app all-files access, so the request ends granted.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Registers an external storage directory for the permission check to find.
        ShadowEnvironment.addExternalDir("sdcard");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment host = new Fragment();
        // commitNow attaches the host fragment at once, so the dialog call sees it already added.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        List<String> ran = new ArrayList<>();

        new BackupPermissionApiDelegate().showConfirmDialog("scene", host,
                () -> ran.add("confirm"), () -> ran.add("cancel"), false);
        // Runs what the delegate posted to the main looper, where the chosen action is called.
        shadowOf(Looper.getMainLooper()).idle();

        // Expects exactly one confirm and no cancel.
        assertEquals(Collections.singletonList("confirm"), ran);
    }
}
