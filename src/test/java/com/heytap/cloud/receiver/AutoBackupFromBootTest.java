/*
 * Runs the automatic backup path from boot to its condition checks, with shadowed storage, Wi-Fi,
 * battery and scheduled alarms. The Recorder listener collects the backup core's starts and check
 * failures into a queue that next() drains, and alarm() finds scheduled alarms by their action.
 * The test fires the automatic backup alarm by starting AlarmService with that alarm's intent.
 * Order matters: sign-in and waitInit come before the setup-guide setting and the boot broadcast,
 * and the battery change comes last to make the core check again.
 */
package com.heytap.cloud.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.syncmanager.alarm.AlarmService;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.BackupRestoreListener;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import standin.ConfigHandlers;
import standin.StandInAccount;

/**
 * After the phone boots, the setup guide's choice "back up to the cloud" turns the timed backup on, which sets the
 * automatic backup alarm. When it goes off, the automatic backup is held back off the charger (and an alarm to try
 * again is set); on the charger it is still held back within two hours of the timed backup being turned on.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupFromBootTest {
    /**
     * The actions of the automatic backup alarm and of the retry alarm set after a failed
     * environment check; alarm() matches scheduled intents against them.
     */
    private static final String AUTO_START = "com.heytap.intent.action.auto_backup_awake_start";
    private static final String CHECK_AGAIN = "com.heytap.intent.action.backup_awake_check_env_failed";
    /**
     * Shared between the Recorder, which adds "start" or "held back <code>" from the core's
     * callbacks, and next(), which takes them in arrival order.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * Posts a sticky battery broadcast at level 80 of 100. Plugged 0 gives a discharging status,
     * any other value a charging one. Being sticky, it is also what a later registration for this
     * action receives at once.
     */
    private static void battery(Application app, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING
                        : BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250));
    }

    private static Intent alarm(Application app, String action) throws InterruptedException {
        // Polls up to 400 times 50 ms apart, about 20 s, idling the main looper so pending work
        // can schedule. Returns the saved intent of the first alarm whose action matches, or null
        // when none appears.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowAlarmManager.ScheduledAlarm alarm
                    : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private String next() throws InterruptedException {
        String event = null;
        // Waits up to 400 polls of 50 ms for the next event and answers "nothing" when none
        // arrives, so expecting nothing costs the full 20 s.
        for (int i = 0; i < 400 && event == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            event = events.poll(50, TimeUnit.MILLISECONDS);
        }
        return event == null ? "nothing" : event;
    }

    @Test
    public void bootTurnsTheTimedBackupOnAndItsAlarmIsHeldBackByTheLimits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the data partition 1,000,000 blocks with 500,000 free and available, so the only
        // failures the test expects are charging and the two-hour wait.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        battery(app, 0);
        // The same connected Wi-Fi info is set as the active network and as the Wi-Fi entry, so
        // either lookup sees Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // The "full/optionConfig" category is served with one option, the contact switch, checked
        // and naming the contact module.
        ConfigHandlers.CATEGORIES.put("full/optionConfig", "{\"opts\":[{\"switchKey\":\"backup_switch_key_contact\","
                + "\"checked\":true,\"moduleList\":[{\"name\":\"contact\",\"moduleType\":1}]}]}");
        // Registered before sign-in so that events raised while the core starts are captured too;
        // the "nothing" check below depends on that.
        BackupRestoreCoreManager.INSTANCE.registerBackupListener(new Recorder());
        StandInAccount.signIn(app, "bob@cloud.test");
        // waitInit runs on a worker thread, and the test waits at most 20 s for it.
        Executors.newSingleThreadExecutor().submit(BackupRestoreCoreManager.INSTANCE::waitInit).get(20, TimeUnit.SECONDS);
        // off the charger, the backup core's battery watch (on the automatic backup's conditions) tries no backup as it starts
        assertEquals("nothing", next());
        // the user chose cloud backup in the phone's setup guide
        Settings.System.putString(app.getContentResolver(), "cloud_service_switch_info", "{\"cloud_switch_key_backup\":true}");

        // Boot is broadcast only after the setup-guide setting is written, so the boot handling
        // sees cloud backup chosen.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent alarm = alarm(app, AUTO_START);
        assertNotNull("the boot turns the timed backup on, which sets the automatic backup alarm", alarm);

        // Fires the alarm as the alarm manager would: the service is created and started with the
        // alarm's intent, flags 0 and start id 1.
        Robolectric.buildService(AlarmService.class, alarm).create().startCommand(0, 1);
        // Off the charger, the check fails with the no-charging code, which arrives through
        // onCheckFailed.
        assertEquals("held back " + BackupRestoreCode.CREATOR.noCharging().getErrorCode(), next());
        assertNotNull("held back, it sets the alarm that tries again", alarm(app, CHECK_AGAIN));

        // on the charger the battery watch tries again: held back, the timed backup was turned on less than two hours ago
        battery(app, BatteryManager.BATTERY_PLUGGED_AC);
        // The sticky broadcast with AC plugged re-runs the check. Charging now passes, and the
        // next event carries the two-hour code.
        assertEquals("held back " + BackupRestoreCode.CREATOR.backupOpenInTwoHour().getErrorCode(), next());
    }

    /**
     * Records only onStart and onCheckFailed and ignores the other callbacks, so next() sees just
     * starts and held-back codes.
     */
    private class Recorder implements BackupRestoreListener {
        @Override public void onStart(BackupRestoreInfo info) { events.add("start"); }
        @Override public void onComplete(BackupRestoreInfo info) { }
        @Override public void onCancel(BackupRestoreInfo info) { }
        @Override public void onPause(BackupRestoreInfo info) { }
        @Override public void onResume(BackupRestoreInfo info) { }
        @Override public void onFailed(BackupRestoreInfo info) { }
        @Override public void onModuleStatusChanged(BackupRestoreInfo info, BackupRestoreModuleInfo module) { }
        @Override public void onPrepare(BackupRestoreInfo info) { }
        @Override public void onCheckFailed(BackupRestoreInfo info, BackupRestoreCode code) { events.add("held back " + code.getErrorCode()); }
        @Override public void onSyncFinished(BackupRestoreInfo info) { }
    }
}
