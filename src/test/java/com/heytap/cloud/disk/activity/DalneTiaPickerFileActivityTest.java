/*
 * Opens the disk home screen, waits for its upload button, taps it, and chooses the other-files
 * option in the dialog that appears. The started intent then opens DalneTiaPickerFileActivity,
 * where two local files are tapped and the upload is confirmed. Both files' upload records must
 * reach status 4 and the picker must finish. The home, stopped while the picker covered it, must
 * list both files after it restarts. Setup binds the sync and task transfer services, reports free
 * storage, grants all-files access and puts the phone on Wi-Fi.
 */
package com.heytap.cloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.heytap.cloud.R;
import com.heytap.cloud.disk.TransferType;
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager;
import com.heytap.cloud.scheduler.service.CloudTaskTransferService;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;
import com.heytap.cloudkit.libsync.service.CloudSyncService;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInAccount;

/** The disk home's upload button opens the local file picker; picking two files and confirming uploads both, and the open home lists them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // rows are laid out at their drawn size, as on the phone
@RunWith(RobolectricTestRunner.class)
public class DalneTiaPickerFileActivityTest {

    @Test
    public void pickedFilesAreUploadedAndListedOnTheOpenHome() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "pick@cloud.test");
        // Each service is registered for its own action intent, so a bind request with either
        // action gets the binder of a service set up here.
        Intent sync = new Intent("com.heytap.cloudkit.libsync.service").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sync, new ComponentName(app, CloudSyncService.class),
                Robolectric.setupService(CloudSyncService.class).onBind(sync));
        Intent tasks = new Intent("com.heytap.cloud.scheduler.service.CloudTaskTransferService").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(tasks, new ComponentName(app, CloudTaskTransferService.class),
                Robolectric.setupService(CloudTaskTransferService.class).onBind(tasks));
        ShadowEnvironment.addExternalDir("emulated");
        // Reports 1,000,000 blocks with 500,000 free and 500,000 available on internal and
        // external storage, so free-space checks find room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The picker opens at the phone's internal storage as the app finds it.
        File local = new File(new com.nearme.dalnetia.module.filemanager.common.PathHelper(app).getInternalPath(), "budget.xlsx");
        File other = new File(local.getParentFile(), "minutes.txt");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[]{9, 8, 7, 6, 5});
        Files.write(other.toPath(), new byte[]{1, 2, 3});

        // The home screen opens with its action and an explicit class name.
        ActivityController<DalneTiaHomeActivityV3> homeScreen = Robolectric.buildActivity(DalneTiaHomeActivityV3.class,
                new Intent("cloud.intent.action.dalnetia.home").setClassName(app, DalneTiaHomeActivityV3.class.getName())).setup();
        Activity home = homeScreen.get();
        // The upload button shows once the drive's module switch has been read.
        COUIFloatingButton upload = home.findViewById(R.id.near_feedback_floatingbutton);
        long end = System.currentTimeMillis() + 30_000;
        // Waits up to 30 s until the button has a click listener; this deadline is shared with the
        // dialog wait below.
        while (!upload.getMainFloatingButton().hasOnClickListeners() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Keeps the dialog showing before the tap, if any, so the wait below can tell when a
        // different dialog appears.
        Dialog agreement = ShadowDialog.getLatestDialog();
        upload.getMainFloatingButton().performClick();
        while (ShadowDialog.getLatestDialog() == agreement && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The other-file option in the newly shown dialog starts the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_upload_other_file).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker intent is read from the home activity's shadow, not launched.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(DalneTiaPickerFileActivity.class.getName(), pick.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(DalneTiaPickerFileActivity.class, pick).setup().get();
        // Pausing and stopping the home matches the picker covering it; restart and resume below
        // bring it back.
        homeScreen.pause().stop();
        // Waits through DiskHomeTest.await until budget.xlsx shows in the picker.
        assertTrue("local file listed", DiskHomeTest.await(picker, "budget.xlsx"));
        // Both files are selected in turn, each tap followed by time for the list to redraw.
        tap(picker, "budget.xlsx");
        tap(picker, "minutes.txt");
        // Confirms the selection and starts the uploads.
        picker.findViewById(R.id.upload_entrance_ui).performClick();
        end = System.currentTimeMillis() + 60_000;
        // Waits up to 60 s until both files have upload records at status 4.
        while (!(uploaded(local) && uploaded(other)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("both picked files are uploaded", uploaded(local) && uploaded(other));
        assertTrue(picker.isFinishing());

        // Back on the home screen, which stayed open under the picker.
        homeScreen.restart().resume();
        // The restarted home must show both names.
        assertTrue("the open home lists the uploads", DiskHomeTest.await(home, "budget.xlsx") && DiskHomeTest.await(home, "minutes.txt"));
    }

    /**
     * Finds the view showing the text and climbs its parents until one accepts the click, because
     * performClick returns false for a view with no click listener; it stops quietly when no
     * ancestor accepts.
     */
    private static void tap(Activity activity, String text) throws InterruptedException {
        View clickable = DiskHomeTest.findView(activity.getWindow().getDecorView(), text);
        while (clickable != null && !clickable.performClick()) {
            clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
        }
        // The list redraws its rows with the new selection (diffed off the main thread) before the next tap.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of idle and 25 ms sleep, 500 ms in all, give the redraw time to land.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Checks whether any upload record has exactly this file's path and transfer status 4; the
     * query runs on a new single-thread executor and get waits for its answer.
     */
    private static boolean uploaded(File file) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> {
            for (DalneTiaTransfer t : DalneTiaTransferDbManager.INSTANCE.getTransferDataListByTransferType(TransferType.TYPE_UPLOAD)) {
                if (file.getPath().equals(t.getLocalPath()) && Integer.valueOf(4).equals(t.getTransferStatus()) /* done */) return true;
            }
            return false;
        }).get();
    }
}
