package com.cloud.base.commonsdk.backup.restore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.cloud.base.commonsdk.backup.module.ExtraBackupPackageData;
import com.heytap.cloud.R;
import com.heytap.cloud.backup.activity.BackupPackageListActivity;
import com.heytap.cloud.backup.activity.RestoreIngActivity;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.EmptyBackupRestoreListener;
import com.heytap.cloud.backuprestore.MediaModuleBackupRestoreTest;
import com.heytap.cloud.backuprestore.OperateStatus;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.core.backup.ManualBackupConfig;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloudkit.libsync.service.CloudSyncService;
import com.heytap.cloud.router.service.backup.BackupProvider;
import com.heytap.cloud.backup.preference.BackupRestoreOptPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.TimeUnit;

import app.cloudsync.AppIdHeaderUtils;
import cloud.fendarel.CloudRouter;
import lifecycle.InitActivityLifecycleObserver;
import standin.ConfigHandlers;
import standin.StandInAccount;

/** The phone's own backup opens its selection page from the packet list; the page lists what the backup holds, its confirm button asks to restore it, agreeing opens the restore progress screen, and the restore runs to its end there, bringing back what went up. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRestoreSelectionScreenTest {

    @Test
    public void packetRestoredFromItsSelectionComesBackEqual() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the backup options the server's backup config offers: recordings
        ConfigHandlers.CATEGORIES.put("full/optionConfig", "{\"opts\":[{\"switchKey\":\"backup_switch_key_recorder\","
                + "\"checked\":true,\"moduleList\":[{\"name\":\"full_media_recording\",\"moduleType\":2}]}]}");
        StandInAccount.signIn(app, "bob@cloud.test");
        CloudRouter.init(app);
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
        // the user gave the app all-files access, which restoring needs
        ShadowEnvironment.addExternalDir("emulated");
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION);
        // 8 GB free: above the space a restore keeps in reserve
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4_000_000, 2_000_000, 2_000_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_000_000, 2_000_000, 2_000_000);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 4_000_000, 2_000_000, 2_000_000);
        // the phone is at 80 % and on Wi-Fi
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifiInfo);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        // a recording on this phone, which the app's own backup takes up
        byte[] bytes = new byte[70 * 1024];
        new Random(9).nextBytes(bytes);
        File recording = MediaModuleBackupRestoreTest.recording = new File(Environment.getExternalStorageDirectory(), "Music/Recordings/memo.mp3");
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), bytes);
        Robolectric.setupContentProvider(MediaModuleBackupRestoreTest.MediaStoreStandIn.class, "media");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudSyncService.class),
                Robolectric.setupService(CloudSyncService.class).onBind(
                        new Intent("com.heytap.cloudkit.libsync.service").setPackage(app.getPackageName())));
        AtomicReference<BackupRestoreInfo> ended = new AtomicReference<>();
        BackupRestoreCoreManager.INSTANCE.registerBackupListener(new EmptyBackupRestoreListener() {
            @Override public void onComplete(BackupRestoreInfo info) { seen(info); }
            @Override public void onFailed(BackupRestoreInfo info) { seen(info); }
            @Override public void onResume(BackupRestoreInfo info) { seen(info); }
            @Override public void onCancel(BackupRestoreInfo info) { if (info != null) seen(info); }
            @Override public void onCheckFailed(BackupRestoreInfo info, BackupRestoreCode code) { ended.set(info); }
            // whichever event carries the run's end
            private void seen(BackupRestoreInfo info) {
                int status = info.getStatus();
                if (status == OperateStatus.COMPLETE.getStatus() || status == OperateStatus.FAILED.getStatus()) ended.set(info);
            }
        });
        CloudRouter.getInstance().getService(BackupProvider.class).initModule(app);
        Executors.newSingleThreadExecutor().submit(BackupRestoreCoreManager.INSTANCE::waitInit).get(30, TimeUnit.SECONDS);
        await(ended); // the battery and network reports' automatic backup checks stop: automatic backup is off
        for (int i = 0; i < 400 && (BackupRestoreCoreManager.INSTANCE.isRunning() || i < 20); i++) idle();
        ended.set(null);
        BackupRestoreCoreManager.INSTANCE.manualBackup(new ManualBackupConfig(false, false));
        BackupRestoreInfo backup = await(ended);
        assertEquals(String.valueOf(backup.getTaskError()), OperateStatus.COMPLETE.getStatus(), backup.getStatus());
        String packetId = backup.getPackageID();
        assertTrue(recording.delete());

        CloudRouter.getInstance().route("/backup/BackupPackageListActivity")
                .withParcelable("jump_backup_package_list_data_key",
                        new ExtraBackupPackageData("This phone", AppIdHeaderUtils.getDeviceId(app), 0L, bytes.length, true, "backup_record"))
                .navigateWith(app);
        BackupPackageListActivity list = Robolectric.buildActivity(BackupPackageListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Preference packet = null;
        for (int i = 0; i < 200 && packet == null; i++) {
            idle();
            packet = find(list.getSupportFragmentManager().getFragments(), packetId);
        }
        assertNotNull("the device's backup is listed", packet);
        packet.performClick();

        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(DeviceRestoreSelectionPageActivity.class.getName(), opened.intent.getComponent().getClassName());
        DeviceRestoreSelectionPageActivity page = Robolectric.buildActivity(DeviceRestoreSelectionPageActivity.class, opened.intent).setup().get();
        BackupRestoreOptPreference recordings = null;
        for (int i = 0; i < 200 && (recordings == null || !page.findViewById(R.id.mConfirmView).isEnabled()); i++) {
            idle();
            recordings = firstOption(page);
        }
        assertNotNull("the backup's data is listed", recordings);
        assertEquals(true, page.findViewById(R.id.mConfirmView).isEnabled());

        page.findViewById(R.id.mConfirmView).performClick();
        idle();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // the page asks to restore the chosen data to this phone
        assertEquals(true, confirm.isShowing());
        assertEquals(app.getString(R.string.backup_confirm), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // restoring starts: once the engine reports the start, the restore progress screen opens
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent progress = null;
        for (int i = 0; i < 400 && progress == null; i++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && RestoreIngActivity.class.getName().equals(next.getComponent().getClassName())) progress = next;
        }
        assertNotNull("the restore progress screen opens", progress);
        RestoreIngActivity restoring = Robolectric.buildActivity(RestoreIngActivity.class, progress).setup().get();
        BackupRestoreInfo restore = await(ended);
        assertEquals(String.valueOf(restore.getTaskError()), OperateStatus.COMPLETE.getStatus(), restore.getStatus());
        // the screen (built once the sign-in check answers) shows the restore done, and the recording is back as it went up
        android.view.View done = null;
        for (int i = 0; i < 600 && (done == null || !done.isShown()); i++) {
            idle();
            done = restoring.findViewById(R.id.btn_complete);
        }
        assertTrue(done != null && done.isShown());
        assertArrayEquals(bytes, Files.readAllBytes(recording.toPath()));
    }

    private static BackupRestoreInfo await(AtomicReference<BackupRestoreInfo> ended) throws InterruptedException {
        for (int i = 0; i < 1800 && ended.get() == null; i++) idle();
        assertNotNull("the run ends", ended.get());
        return ended.getAndSet(null);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static Preference find(java.util.List<Fragment> fragments, String key) {
        for (Fragment f : fragments) {
            if (f instanceof PreferenceFragmentCompat && ((PreferenceFragmentCompat) f).getPreferenceScreen() != null) {
                Preference p = ((PreferenceFragmentCompat) f).findPreference(key);
                if (p != null) return p;
            }
        }
        return null;
    }

    private static BackupRestoreOptPreference firstOption(DeviceRestoreSelectionPageActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreferenceFragmentCompat && ((PreferenceFragmentCompat) f).getPreferenceScreen() != null) {
                BackupRestoreOptPreference p = firstOption(((PreferenceFragmentCompat) f).getPreferenceScreen());
                if (p != null) return p;
            }
        }
        return null;
    }

    private static BackupRestoreOptPreference firstOption(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (p instanceof BackupRestoreOptPreference) return (BackupRestoreOptPreference) p;
            if (p instanceof PreferenceGroup) {
                BackupRestoreOptPreference found = firstOption((PreferenceGroup) p);
                if (found != null) return found;
            }
        }
        return null;
    }
}
