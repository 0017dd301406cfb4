/*
 * Signs in, routes two intents through ElvaVelActivity, and checks where each one leads. The first
 * opens GallerySettingActivity, turns on its auto-sync preference, and expects the gallery switch
 * to be on in SwitchManager and the server to list exactly one device with it open. The second
 * asks for the switch to be opened once every requested permission is granted, and expects the
 * routing activity to finish while the switch turns on. SwitchManager lookups and server queries
 * run on the single worker thread, away from the test's thread, while the main looper is idled in
 * polling loops.
 */
package com.heytap.cloud.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;

import com.garberex.appcompat.preference.COUISwitchPreference;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.old.route.activity.ElvaVelActivity;
import com.heytap.cloud.syncdevice.api.bean.GetSyncSwitchOpenDeviceListResponse;
import com.heytap.cloud.syncdevice.api.bean.SwitchOpenRequest;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.netrequest.RequestExecutor;
import app.sync.api.SyncSwitchApi;
import cloud.fendarel.CloudRouter;
import peldavan.SwitchManager;
import standin.StandInAccount;

/** The gallery's sync settings, opened from the gallery app: turning photo sync on keeps the switch on and tells the cloud. */
@RunWith(RobolectricTestRunner.class)
public class GallerySettingScreenTest {
    /**
     * The gallery switch id, used both for SwitchManager lookups and as the key in the server's
     * open-device query.
     */
    private static final String GALLERY = "cloud_dalvetec_switch_fa2c3dc1d4ae1974";
    /**
     * One worker per test instance that runs the blocking calls outside the test's thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Queries the server for devices that have the gallery switch open, waiting up to 10 seconds.
     * It asserts success, using the response text as the failure message, and returns how many
     * devices are listed under GALLERY.
     */
    private int openDevices() throws Exception {
        CloudAppBaseResponse<GetSyncSwitchOpenDeviceListResponse> rsp = worker.submit(() -> RequestExecutor.execute(
                RequestExecutor.createDefaultService(SyncSwitchApi.class)
                        .getSyncSwitchOpenDeviceList(new SwitchOpenRequest("cloud", "", Collections.singletonList(GALLERY)))))
                .get(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(rsp), rsp.isSucceed());
        return rsp.data.getSwitchOpenDeviceMap().get(GALLERY).size();
    }

    @Test
    public void turningPhotoSyncOnKeepsTheSwitchAndTellsTheCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "gallery-setting@cloud.test");
        // The phone's shared storage, to which the user gave the app all-files access.
        ShadowEnvironment.addExternalDir("emulated");
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        CloudRouter.init(app);

        // The gallery app asks the cloud app for its sync settings.
        Intent fromGallery = new Intent("com.heytap.cloud.action.GALLERY_SETTING").setPackage(app.getPackageName())
                .putExtra("enter_path", "setting");
        // Confirms that the manifest maps the gallery action to ElvaVelActivity before building
        // it.
        ResolveInfo info = app.getPackageManager().resolveActivity(fromGallery, 0);
        assertEquals(ElvaVelActivity.class.getName(), info.activityInfo.name);
        Activity route = Robolectric.buildActivity(ElvaVelActivity.class, fromGallery).setup().get();
        // The routing activity starts GallerySettingActivity; building the screen from this same
        // intent keeps the extras the router set.
        Intent opened = shadowOf(route).getNextStartedActivity();
        assertEquals(GallerySettingActivity.class.getName(), opened.getComponent().getClassName());
        GallerySettingActivity screen = Robolectric.buildActivity(GallerySettingActivity.class, opened).setup().get();

        COUISwitchPreference autoSync = null;
        // Preferences are filled in asynchronously, so polling runs for up to 200 × 50 ms, about
        // 10 seconds.
        for (int i = 0; i < 200 && autoSync == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            autoSync = screen.findPreferenceByKey("pref_auto_sync_key1");
        }
        assertNotNull("the settings show", autoSync);
        // The switch must start off, so the click below is what turns it on.
        assertFalse(autoSync.isChecked());

        autoSync.performClick();
        // The checked state may change only after asynchronous work, so polling waits up to about
        // 10 seconds for it.
        for (int i = 0; i < 200 && !autoSync.isChecked(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the switch shows on", autoSync.isChecked());
        assertTrue(worker.submit(() -> SwitchManager.getInstance().isSwitchOpen(GALLERY)).get());
        int devices = 0;
        // The server may update after the local switch does, so the query is retried up to 50
        // times, 100 ms apart, until any device appears.
        for (int i = 0; i < 50 && devices == 0; i++) {
            devices = openDevices();
            if (devices == 0) Thread.sleep(100);
        }
        assertEquals("the cloud lists this phone with photo sync on", 1, devices);
        // The slimming preference is expected to be visible once photo sync is on.
        assertTrue(((COUISwitchPreference) screen.findPreferenceByKey("pref_slimming_key")).isVisible());
    }

    @Test
    public void askedToOpenPhotoSyncWithEveryPermissionGrantedTurnsTheSwitchOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "gallery-open-sync");
        // Grants every permission the manifest requests, so no permission prompt stands between
        // the request and opening the switch.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        CloudRouter.init(app);

        // Another app asks the cloud app to open photo sync once the permissions are there.
        Intent ask = new Intent("com.heytap.cloud.action.SHOW_APP_PERMISSION").setPackage(app.getPackageName())
                .putExtra("operation_after_granted", "open_one_module_sync_switch");
        ResolveInfo info = app.getPackageManager().resolveActivity(ask, 0);
        assertEquals(ElvaVelActivity.class.getName(), info.activityInfo.name);
        Activity route = Robolectric.buildActivity(ElvaVelActivity.class, ask).setup().get();
        // The routing activity finishes right away, showing no screen of its own.
        assertTrue(route.isFinishing());
        boolean on = false;
        // Polls the switch on the worker for up to 200 × 50 ms, idling the main looper each pass.
        for (int i = 0; i < 200 && !on; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            on = worker.submit(() -> SwitchManager.getInstance().isSwitchOpen(GALLERY)).get();
        }
        assertTrue("photo sync is on", on);
    }
}
