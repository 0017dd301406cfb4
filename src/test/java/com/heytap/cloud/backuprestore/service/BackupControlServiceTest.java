/*
 * Drives the backup core through its listener and through the control service's binder. A Recorder
 * turns onStart, onPause and onCheckFailed into strings on a queue, and next() takes them one at a
 * time while pumping the main looper. The test seeds a manual contacts backup record and signs in
 * so the core initialises and tries a resume. It then sends pause and resume transactions while
 * changing battery and network state, and expects each step's event in order. Battery state comes
 * from sticky broadcasts and network state from the ConnectivityManager shadow.
 */
package com.heytap.cloud.backuprestore.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.cloud.base.commonsdk.backup.core.limit.batterycharge.BatteryChargeGlobalChangeMgr;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.BackupRestoreListener;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.db.SyncStatusRepository;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.sdk.backup.control.BaseControlService;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInAccount;

/**
 * The system clone app binds the control service to pause the cloud backup while it runs and to resume it
 * after. A resume is refused while the battery is under the manual backup's minimum or the phone is on mobile
 * data; with both conditions met the backup starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupControlServiceTest {
    /**
     * Events are added from whatever thread the core reports on and taken on the test thread. The
     * blocking queue keeps them in arrival order.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * A sticky broadcast stays available, so a battery receiver registered later gets the last
     * level at once. With scale 100 the level is a percentage. Plugged 0 means not charging, and
     * the temperature is in tenths of a degree, so 250 is 25.0.
     */
    private void battery(Application app, int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250));
    }

    /**
     * Writes only the interface token, so the pause and resume codes carry no arguments.
     * readException rethrows any exception the service wrote into the reply.
     */
    private static void call(IBinder binder, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(BaseControlService.DESCRIPTOR);
        binder.transact(code, data, reply, 0);
        reply.readException();
        data.recycle();
        reply.recycle();
    }

    /**
     * Waits up to 400 × 50 ms, about 20 s, idling the main looper between polls so main-thread
     * work can post its events. It returns "nothing" instead of null so that a missing event shows
     * in the assertEquals message.
     */
    private String next() throws InterruptedException {
        String event = null;
        for (int i = 0; i < 400 && event == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            event = events.poll(50, TimeUnit.MILLISECONDS);
        }
        return event == null ? "nothing" : event;
    }

    @Test
    public void cloneAppPausesTheBackupAndResumesItOnlyWithBatteryAndWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The data directory is registered as 1,000,000 blocks with 500,000 free and 500,000
        // available, so storage checks see free space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        // A level of 10 is below the minimum of 30 used to build the expected refusal code.
        battery(app, 10);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // a manual backup of the contacts that the app was running when it was last stopped
        worker.submit(() -> SyncStatusRepository.INSTANCE.insertBackupDefaultRecord(true, false,
                Collections.singletonList("contact"))).get(10, TimeUnit.SECONDS);
        BackupRestoreCoreManager.INSTANCE.registerBackupListener(new Recorder());
        // signing in starts the backup core, which tries to resume the backup: too little battery
        StandInAccount.signIn(app, "bob@cloud.test");
        // waitInit blocks, so it runs on the worker with a 20 s bound rather than on the thread
        // that idles the looper.
        worker.submit(BackupRestoreCoreManager.INSTANCE::waitInit).get(20, TimeUnit.SECONDS);
        // The expected code comes from the same rule factory with a minimum of 30, so the test
        // compares codes and not hard-coded numbers.
        String lowBattery = "refused " + BatteryChargeGlobalChangeMgr.BatteryChargeRules.createMinBatteryCode(30).getErrorCode();
        assertEquals(lowBattery, next());

        Intent bind = new Intent().setComponent(new ComponentName(app, BackupControlService.class));
        // onBind is called directly on the created service to get its binder, with no
        // ServiceConnection involved.
        IBinder binder = Robolectric.buildService(BackupControlService.class, bind).create().get().onBind(bind);

        call(binder, BaseControlService.TRANSACTION_PAUSE);
        assertEquals("pause " + BackupRestoreCode.CREATOR.brApkPauseTask().getErrorCode(), next());
        call(binder, BaseControlService.TRANSACTION_RESUME);
        assertEquals(lowBattery, next());

        // charged: the app's battery watch resumes by itself, but the phone is on mobile data
        battery(app, 80);
        assertEquals("refused " + BackupRestoreCode.CREATOR.getCellularDataPausedCode().getErrorCode(), next());

        // Wi-Fi only connecting while mobile data carries the traffic: still refused
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        call(binder, BaseControlService.TRANSACTION_RESUME);
        assertEquals("refused " + BackupRestoreCode.CREATOR.getCellularDataPausedCode().getErrorCode(), next());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The active network and the Wi-Fi entry both report CONNECTED here. The CONNECTING Wi-Fi
        // entry alone above still led to a refusal.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        call(binder, BaseControlService.TRANSACTION_RESUME);
        assertEquals("start", next());
    }

    /**
     * Only onStart, onPause and onCheckFailed record an event, so the expected sequence is not
     * interleaved with other callbacks.
     */
    private class Recorder implements BackupRestoreListener {
        @Override public void onStart(BackupRestoreInfo info) { events.add("start"); }
        @Override public void onComplete(BackupRestoreInfo info) { }
        @Override public void onCancel(BackupRestoreInfo info) { }
        @Override public void onPause(BackupRestoreInfo info) { events.add("pause " + info.getTaskError().getErrorCode()); }
        @Override public void onResume(BackupRestoreInfo info) { }
        @Override public void onFailed(BackupRestoreInfo info) { }
        @Override public void onModuleStatusChanged(BackupRestoreInfo info, BackupRestoreModuleInfo module) { }
        @Override public void onPrepare(BackupRestoreInfo info) { }
        @Override public void onCheckFailed(BackupRestoreInfo info, BackupRestoreCode code) { events.add("refused " + code.getErrorCode()); }
        @Override public void onSyncFinished(BackupRestoreInfo info) { }
    }
}
