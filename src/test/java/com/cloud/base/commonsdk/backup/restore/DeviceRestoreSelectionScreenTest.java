package com.cloud.base.commonsdk.backup.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cloud.fendarel.CloudRouter;
import lifecycle.InitActivityLifecycleObserver;
import standin.CloudServer;
import standin.ConfigHandlers;
import standin.StandInAccount;

/** A device's backup opens its selection page from the packet list; the page lists what the backup holds, its confirm button asks to restore it, and agreeing opens the restore progress screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRestoreSelectionScreenTest {

    @Test
    public void packetOpensItsSelectionAndConfirmingOpensTheRestoreProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the backup options the server's backup config offers: recordings
        ConfigHandlers.CATEGORIES.put("full/optionConfig", "{\"opts\":[{\"switchKey\":\"backup_switch_key_recorder\","
                + "\"checked\":true,\"moduleList\":[{\"name\":\"full_media_recording\",\"moduleType\":2}]}]}");
        CloudServer server = StandInAccount.signIn(app, "bob@cloud.test");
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
        CloudRouter.getInstance().getService(BackupProvider.class).initModule(app);
        Executors.newSingleThreadExecutor().submit(BackupRestoreCoreManager.INSTANCE::waitInit).get(30, TimeUnit.SECONDS);
        // the account's other phone backed up its recordings
        String packetId = post(server, "/full/v3/initBackup", "{\"operateType\":1}").split("\"packetId\":\"")[1].split("\"")[0];
        post(server, "/full/v4/backup", "{\"packetId\":\"" + packetId + "\",\"moduleName\":\"full_media_recording\","
                + "\"fullFileList\":[{\"itemId\":\"1\",\"fileSize\":10}]}");
        post(server, "/full/v4/finishBackup", "{\"packetId\":\"" + packetId + "\"}");

        CloudRouter.getInstance().route("/backup/BackupPackageListActivity")
                .withParcelable("jump_backup_package_list_data_key",
                        new ExtraBackupPackageData("Other phone", "other-phone", 0L, 10L, false, "backup_record"))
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

    private static String post(CloudServer server, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("OCLOUD-DEVICE-ID", "other-phone");
        c.setRequestProperty("OCLOUD-MODEL", "Other phone");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
