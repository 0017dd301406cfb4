package com.heytap.cloud.backuprestore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.core.backup.ManualBackupConfig;
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfig;
import com.heytap.cloud.router.service.backup.BackupProvider;
import com.heytap.cloudkit.libsync.service.CloudSyncService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import cloud.fendarel.CloudRouter;
import standin.ConfigHandlers;
import standin.StandInAccount;

/**
 * A recording (the media module "full_media_recording") is backed up by hand through the backup core, the
 * media module's task and the upload engine to the stand-in server, and a restore of that packet brings the
 * file back to its place, equal to what went up.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaModuleBackupRestoreTest {
    private static final String MODULE = "full_media_recording";
    public static File recording;

    @Test
    public void aRecordingBackedUpComesBackEqualByRestore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 8 GB free: above the space a restore keeps in reserve
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4_000_000, 2_000_000, 2_000_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_000_000, 2_000_000, 2_000_000);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 4_000_000, 2_000_000, 2_000_000);
        // the phone is at 80 %, not charging, and on Wi-Fi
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
        // the backup options the server's backup config offers: recordings, on
        ConfigHandlers.CATEGORIES.put("full/optionConfig", "{\"opts\":[{\"switchKey\":\"backup_switch_key_recorder\","
                + "\"checked\":true,\"moduleList\":[{\"name\":\"" + MODULE + "\",\"moduleType\":2}]}]}");
        StandInAccount.signIn(app, "rita@cloud.test");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudSyncService.class),
                Robolectric.setupService(CloudSyncService.class).onBind(
                        new Intent("com.heytap.cloudkit.libsync.service").setPackage(app.getPackageName())));
        byte[] bytes = new byte[70 * 1024];
        new Random(9).nextBytes(bytes);
        recording = new File(Environment.getExternalStorageDirectory(), "Music/Recordings/memo.mp3");
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), bytes);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");

        // the screens' listener: whichever event carries the run's end
        BackupRestoreCoreManager.INSTANCE.registerBackupListener(new EmptyBackupRestoreListener() {
            @Override public void onComplete(BackupRestoreInfo info) { seen(info); }
            @Override public void onCancel(BackupRestoreInfo info) { seen(info); }
            @Override public void onResume(BackupRestoreInfo info) { seen(info); }
            @Override public void onFailed(BackupRestoreInfo info) { seen(info); }
            @Override public void onCheckFailed(BackupRestoreInfo info, com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode code) {
                if (info.getBackup() == backupRun) ended.compareAndSet(null, info);
            }
        });

        CloudRouter.init(app);
        CloudRouter.getInstance().getService(BackupProvider.class).initModule(app);
        Executors.newSingleThreadExecutor().submit(BackupRestoreCoreManager.INSTANCE::waitInit).get(30, TimeUnit.SECONDS);
        // the battery report starts an automatic backup check, which stops there: automatic backup is off
        assertEquals(OperateStatus.CHECK_ING_FAILED.getStatus(), await(true).getStatus());

        BackupRestoreCoreManager.INSTANCE.manualBackup(new ManualBackupConfig(false, false));
        BackupRestoreInfo backup = await(true);
        assertEquals(String.valueOf(backup.getTaskError()), OperateStatus.COMPLETE.getStatus(), backup.getStatus());
        assertFalse(backup.getPackageID().isEmpty());

        assertTrue(recording.delete());
        ArrayList<String> modules = new ArrayList<>();
        modules.add(MODULE);
        BackupRestoreCoreManager.INSTANCE.restore(new ManualRestoreConfig(backup.getPackageID(), "", bytes.length,
                backup.getDeviceSn(), modules, "", false, null, false, 13), new BackupRestoreExtra("", null));
        BackupRestoreInfo restore = await(false);
        assertEquals(String.valueOf(restore.getTaskError()), OperateStatus.COMPLETE.getStatus(), restore.getStatus());
        assertArrayEquals(bytes, Files.readAllBytes(recording.toPath()));
    }

    private static final AtomicReference<BackupRestoreInfo> ended = new AtomicReference<>();
    private static volatile boolean backupRun = true;

    static void seen(BackupRestoreInfo info) {
        int status = info == null ? -1 : info.getStatus();
        if (info != null && info.getBackup() == backupRun && (status == OperateStatus.COMPLETE.getStatus()
                || status == OperateStatus.FAILED.getStatus() || status == OperateStatus.CHECK_ING_FAILED.getStatus())) {
            ended.compareAndSet(null, info);
        }
    }

    /** Waits for the end of a backup (or restore) run as the screens get it, on the main thread. */
    private static BackupRestoreInfo await(boolean backup) throws InterruptedException {
        backupRun = backup;
        ended.set(null);
        for (int i = 0; i < 1800 && ended.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        BackupRestoreInfo info = ended.getAndSet(null);
        assertNotNull("the run ends", info);
        return info;
    }

    /** The phone's media store: its audio table holds the recording. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (recording == null || !recording.exists() || !uri.getPath().contains("audio")) return c;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_id": row[i] = 1L; break;
                    case "_data": row[i] = recording.getPath(); break;
                    case "_size": row[i] = recording.length(); break;
                    case "_display_name": case "title": row[i] = recording.getName(); break;
                    case "mime_type": row[i] = "audio/mpeg"; break;
                    case "bucket_display_name": row[i] = "Recordings"; break;
                    case "date_modified": row[i] = recording.lastModified() / 1000; break;
                    default: row[i] = 0L;
                }
            }
            c.addRow(row);
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
