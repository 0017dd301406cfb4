/*
 * Shares a PDF into the app with ACTION_SEND and checks that DalneTiaOperateSharedActivity
 * receives it. After the share view model reports success and the user taps submit, an upload
 * record for the file must reach status 4 and the screen must finish. Setup binds both the sync
 * service and the task transfer service and reports free storage. It also grants all-files access
 * and puts the phone on Wi-Fi. Progress is read from the disk transfer database by uploaded, off
 * the test thread.
 */
package com.heytap.cloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.R;
import com.heytap.cloud.disk.TransferType;
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager;
import com.heytap.cloud.disk.viewmodel.DalneTiaChooseNavViewModel;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInAccount;

/** A file shared from another app goes to the disk's share screen; confirming the folder uploads it to the drive. */
@RunWith(RobolectricTestRunner.class)
public class DalneTiaOperateSharedActivityTest {

    @Test
    public void aSharedFileIsUploadedToTheChosenFolder() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "share@cloud.test");
        // Each service is registered for its own action intent, so a bind request with either
        // action gets the binder of a service set up here.
        Intent sync = new Intent("com.heytap.cloudkit.libsync.service").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sync, new ComponentName(app, CloudSyncService.class),
                Robolectric.setupService(CloudSyncService.class).onBind(sync));
        Intent tasks = new Intent("com.heytap.cloud.scheduler.service.CloudTaskTransferService").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(tasks, new ComponentName(app, CloudTaskTransferService.class),
                Robolectric.setupService(CloudTaskTransferService.class).onBind(tasks));
        // Adds an emulated external storage directory for the shared file.
        ShadowEnvironment.addExternalDir("emulated");
        // Reports 1,000,000 blocks with 500,000 free and 500,000 available on internal and
        // external storage, so free-space checks find room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        // Grants the all-files storage access op to this app's uid.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The phone is on Wi-Fi, so no mobile-data question comes first.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // An 8-byte file in external Download, standing for a file another app shares.
        File shared = new File(Environment.getExternalStorageDirectory(), "Download/trip.pdf");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        // The send intent carries only a type, a package and clip data; the file reaches the app
        // through the clip's URI.
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").setPackage(app.getPackageName());
        send.setClipData(ClipData.newRawUri("", Uri.fromFile(shared)));
        // The package manager must route this send intent to the share activity.
        ResolveInfo target = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(DalneTiaOperateSharedActivity.class.getName(), target.activityInfo.name);

        ActivityController<DalneTiaOperateSharedActivity> controller =
                Robolectric.buildActivity(DalneTiaOperateSharedActivity.class, send).setup();
        DalneTiaOperateSharedActivity activity = controller.get();
        // A ViewModelProvider on the same activity returns the DalneTiaChooseNavViewModel instance
        // the activity itself obtained from that owner, so its share state can be polled.
        DalneTiaChooseNavViewModel share = new ViewModelProvider(activity).get(DalneTiaChooseNavViewModel.class);
        // Waits up to 30 s for the share state to become Success.
        long end = System.currentTimeMillis() + 30_000;
        while (!(share.getSystemShareState().getValue() instanceof DalneTiaChooseNavViewModel.ShareState.Success)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs once more whatever the Success state posted, before the button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // The user keeps the drive's top folder and taps the upload button.
        activity.findViewById(R.id.btnSubmit).performClick();
        // Waits up to 60 s for the upload record to reach status 4.
        end = System.currentTimeMillis() + 60_000;
        while (!uploaded(shared) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the shared file is uploaded", uploaded(shared));
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks whether any upload record has exactly this file's path and transfer status 4; the
     * query runs on a new single-thread executor and get waits for its answer.
     */
    private static boolean uploaded(File file) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> {
            for (DalneTiaTransfer t : DalneTiaTransferDbManager.INSTANCE.getTransferDataListByTransferType(TransferType.TYPE_UPLOAD)) {
                if (file.getPath().equals(t.getLocalPath()) && Integer.valueOf(4).equals(t.getTransferStatus())) return true;
            }
            return false;
        }).get();
    }
}
