package com.heytap.cloud.backup.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.cloud.base.commonsdk.backup.restore.DeviceRestoreSelectionPageActivity;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.heytap.cloud.R;
import com.heytap.cloud.backup.bean.BackupRestoreMainState;
import com.heytap.cloud.backup.vm.CloudBackupHomePageViewModel;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.EmptyBackupRestoreListener;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.router.service.backup.BackupProvider;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;
import com.heytap.cloudkit.libsync.service.CloudSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.backup.dialog.WxGuideDialogPresenter;
import app.cloudsync.AppIdHeaderUtils;
import cloud.fendarel.CloudRouter;
import drarivo.DialogPresenter;
import drarivo.DialogResult;
import drarivo.DialogTaskChain;
import lifecycle.InitActivityLifecycleObserver;
import standin.ConfigHandlers;
import standin.StandInAccount;

/**
 * The whole-phone backup from the backup home as a user taps it: the main button backs up two recordings, the
 * page shows the progress and the end, the row for this phone appears and opens its packets, and restoring the
 * packet from there brings both recordings back as they went up.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupHomeTest {
    /**
     * Static so that MediaStoreStandIn, which Robolectric instantiates itself, can list the same
     * files the test writes and later deletes.
     */
    static final List<File> recordings = new ArrayList<>();

    @Test
    public void backupFromTheHomeShowsItsEndAndItsRowRestoresEveryFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the backup options the server's backup config offers: recordings
        ConfigHandlers.CATEGORIES.put("full/optionConfig", "{\"opts\":[{\"switchKey\":\"backup_switch_key_recorder\","
                + "\"checked\":true,\"moduleList\":[{\"name\":\"full_media_recording\",\"moduleType\":2}]}]}");
        StandInAccount.signIn(app, "bob@cloud.test");
        CloudRouter.init(app);
        // The app's lifecycle observer is registered as at start-up, so every activity built below
        // passes through it.
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
        // the user gave the app all-files access, which backing up and restoring need
        ShadowEnvironment.addExternalDir("emulated");
        // Grants all-files access as an app op for this process's uid, the grant the backup and
        // restore check.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION);
        // 8 GB free, 80 % battery, Wi-Fi
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4_000_000, 2_000_000, 2_000_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_000_000, 2_000_000, 2_000_000);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 4_000_000, 2_000_000, 2_000_000);
        // A sticky battery broadcast is what a battery query reads: level 80 of scale 100 is 80 %,
        // plugged 0 is on battery, and temperature 250 in tenths of a degree is 25.0 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Wi-Fi is reported both through NetworkCapabilities and through the older NetworkInfo
        // calls below, so code using either API sees a connected Wi-Fi network.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifiInfo);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        // two recordings on this phone
        List<byte[]> contents = new ArrayList<>();
        // Each entry is name:size in KiB; memo.m4a gets 52 × 1024 = 53,248 bytes and call.amr 23 ×
        // 1024 = 23,552.
        for (String name : new String[] {"memo.m4a:52", "call.amr:23"}) {
            byte[] bytes = new byte[Integer.parseInt(name.split(":")[1]) * 1024];
            // Seeding with the name's hash makes each file's bytes the same on every run.
            new Random(name.hashCode()).nextBytes(bytes);
            File file = new File(Environment.getExternalStorageDirectory(), "Music/Recordings/" + name.split(":")[0]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            // Files and their bytes are added in the same order, so index i pairs them in the
            // final comparison.
            recordings.add(file);
            contents.add(bytes);
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Binding to CloudSyncService is answered with the binder of a service instance
        // Robolectric creates, since no real service process runs.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudSyncService.class),
                Robolectric.setupService(CloudSyncService.class).onBind(
                        new Intent("com.heytap.cloudkit.libsync.service").setPackage(app.getPackageName())));
        // the start's automatic backup checks (automatic backup is off) end before the user taps
        AtomicBoolean checked = new AtomicBoolean();
        // The listener only flags that a check failure was reported, which is how the start-up
        // check ends here.
        BackupRestoreCoreManager.INSTANCE.registerBackupListener(new EmptyBackupRestoreListener() {
            @Override public void onCheckFailed(BackupRestoreInfo info, BackupRestoreCode code) { checked.set(true); }
        });
        CloudRouter.getInstance().getService(BackupProvider.class).initModule(app);
        // waitInit is called on another thread with a 30 s limit; a timeout fails the test there.
        Executors.newSingleThreadExecutor().submit(BackupRestoreCoreManager.INSTANCE::waitInit).get(30, TimeUnit.SECONDS);
        // Up to 600 passes, about 30 s, for the start-up check to report.
        for (int i = 0; i < 600 && !checked.get(); i++) idle();
        // Idles at least 20 passes, about 1 s, even if nothing is running, and then until the
        // manager stops running, up to 400 passes.
        for (int i = 0; i < 400 && (BackupRestoreCoreManager.INSTANCE.isRunning() || i < 20); i++) idle();

        Intent open = new Intent("com.heytap.cloud.action.backup.home").setPackage(app.getPackageName());
        // The home action resolves through the manifest to BackUpAllActivity, the screen built
        // next.
        assertEquals(BackUpAllActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        BackUpAllActivity home = Robolectric.buildActivity(BackUpAllActivity.class, open).setup().get();
        List<BackupRestoreMainState> states = new ArrayList<>();
        // observeForever records every state in order, with no lifecycle of its own, so the
        // progress states are kept even if they pass quickly.
        new ViewModelProvider(home).get(CloudBackupHomePageViewModel.class).getBackupState().observeForever(states::add);
        // The button is tapped only once it exists and is shown.
        for (int i = 0; i < 200 && (home.findViewById(R.id.positive_button) == null || !home.findViewById(R.id.positive_button).isShown()); i++) idle();
        home.findViewById(R.id.positive_button).performClick();

        // the page shows the backup's progress, then its end
        String done = app.getString(R.string.backup_cloud_zenvevia_complete_title);
        // Up to 1800 passes, about 90 s, until the latest state's title ends with the completion
        // text.
        for (int i = 0; i < 1800 && (states.isEmpty() || !states.get(states.size() - 1).getTitle().endsWith(done)); i++) idle();
        String syncing = app.getString(R.string.backup_cloud_zenvevia_syncing_title);
        // Some state's title must have begun with the syncing text followed by "...", which shows
        // the page reported progress.
        assertTrue(states.stream().anyMatch(s -> s.getTitle() != null && s.getTitle().startsWith(syncing + "...")));
        BackupRestoreMainState end = states.get(states.size() - 1);
        assertTrue(end.getTitle(), end.getTitle().endsWith(done));
        // One more pass lets the title view take up the last state before its text is compared.
        idle();
        assertEquals(end.getTitle(), ((TextView) home.findViewById(R.id.main_state_title)).getText().toString());

        // the row for this phone appears and opens the phone's packets
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) home.getSupportFragmentManager().findFragmentById(R.id.fl_base_content);
        Preference row = null;
        for (int i = 0; i < 200 && row == null; i++) {
            idle();
            // The row for this phone is keyed by its device id, so this waits until the device
            // list has loaded.
            row = page.findPreference(AppIdHeaderUtils.getDeviceId(app));
        }
        assertNotNull("the row for this phone shows", row);
        row.performClick();
        // next() waits for the packet list screen's start, and the activity is built from that
        // intent.
        BackupPackageListActivity list = Robolectric.buildActivity(BackupPackageListActivity.class, next(app, BackupPackageListActivity.class)).setup().get();
        // The end state's restore info names the packet just uploaded; the list's rows are keyed
        // by that id.
        String packetId = end.getMainEntity().getRestoreInfo().getPackageID();
        Preference packet = null;
        for (int i = 0; i < 200 && packet == null; i++) {
            idle();
            for (Fragment f : list.getSupportFragmentManager().getFragments()) {
                if (f instanceof PreferenceFragmentCompat && ((PreferenceFragmentCompat) f).getPreferenceScreen() != null) {
                    // Fragments are scanned on every pass because the list's fragment may not yet
                    // have a preference screen; the first match found is kept.
                    packet = packet != null ? packet : ((PreferenceFragmentCompat) f).findPreference(packetId);
                }
            }
        }
        assertNotNull("the backup is listed", packet);

        // restoring the packet brings every recording back as it went up
        for (File file : recordings) assertTrue(file.delete());
        // Deleting the files first means the restore must write them again. The tap starts the
        // selection page for a result, so its intent is read from the list activity, not from the
        // application.
        packet.performClick();
        DeviceRestoreSelectionPageActivity selection = Robolectric.buildActivity(DeviceRestoreSelectionPageActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // The confirm button stays disabled until the selection has loaded.
        for (int i = 0; i < 200 && !selection.findViewById(R.id.mConfirmView).isEnabled(); i++) idle();
        selection.findViewById(R.id.mConfirmView).performClick();
        // Lets the confirmation dialog show before it is fetched as the latest dialog.
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RestoreIngActivity restoring = Robolectric.buildActivity(RestoreIngActivity.class, next(app, RestoreIngActivity.class)).setup().get();
        // Up to 1800 passes, about 90 s, for the restoring screen to show its complete button.
        for (int i = 0; i < 1800 && (restoring.findViewById(R.id.btn_complete) == null || !restoring.findViewById(R.id.btn_complete).isShown()); i++) idle();
        assertTrue(restoring.findViewById(R.id.btn_complete).isShown());
        for (int i = 0; i < recordings.size(); i++) {
            // Each restored file must match the written bytes exactly; the file name labels a
            // failing comparison.
            assertArrayEquals(recordings.get(i).getName(), contents.get(i), Files.readAllBytes(recordings.get(i).toPath()));
        }
    }

    /** The WeChat guide sheet, the first step of the backup home's dialog chain, goes when the chain removes its step. */
    @Test
    public void theWeChatGuideSheetGoesWhenTheChainRemovesItsStep() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogTaskChain chain = new DialogTaskChain(activity);
        // The single step's view model answers loadDialog with a DialogResult of true, and the
        // test expects the sheet to show on that result.
        chain.addAndStart(Collections.<DialogPresenter<?>>singletonList(new WxGuideDialogPresenter(activity, false, true,
                new IDialogTaskViewModel<Object>() {
                    @Override protected DialogResult<Object> loadDialog() { return new DialogResult<>(true); }
                }, v -> { })));
        Dialog sheet = null;
        for (int i = 0; i < 100 && sheet == null; i++) {
            idle();
            // The sheet is the first shown dialog of the bottom sheet type.
            sheet = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof COUIBottomSheetDialog).findFirst().orElse(null);
        }
        assertTrue(sheet.isShowing());
        // Removing the current step must dismiss the sheet that step showed.
        chain.removeCurrent();
        assertFalse(sheet.isShowing());
    }

    /** The next screen of the given class the app opens, waiting for it. */
    private static Intent next(Application app, Class<?> screen) throws InterruptedException {
        // Each pass takes one started intent off the queue; an intent for another screen is
        // dropped, not put back. Up to 400 passes, about 20 s, before giving up.
        for (int i = 0; i < 400; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && screen.getName().equals(started.getComponent().getClassName())) return started;
            idle();
        }
        throw new AssertionError(screen.getSimpleName() + " does not open");
    }

    /**
     * Runs everything queued on the main looper, then sleeps 50 ms so background threads can move
     * on before the next pass.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** The phone's media store: its audio table holds the recordings. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the requested projection, and rows are added only for paths
            // that contain "audio".
            MatrixCursor c = new MatrixCursor(projection);
            for (int n = 0; n < recordings.size() && uri.getPath().contains("audio"); n++) {
                File file = recordings.get(n);
                // Deleted recordings are skipped, so between deletion and restore the store lists
                // none.
                if (!file.exists()) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        // Ids are the 1-based position in the recordings list.
                        case "_id": row[i] = n + 1L; break;
                        case "_data": row[i] = file.getPath(); break;
                        case "_size": row[i] = file.length(); break;
                        case "_display_name": case "title": row[i] = file.getName(); break;
                        case "mime_type": row[i] = file.getName().endsWith(".amr") ? "audio/amr" : "audio/mp4"; break;
                        case "bucket_display_name": row[i] = "Recordings"; break;
                        // File times are in milliseconds; the column holds seconds.
                        case "date_modified": row[i] = file.lastModified() / 1000; break;
                        // Any other requested column reads 0.
                        default: row[i] = 0L;
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        /**
         * Only queries are served; the other operations change nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
