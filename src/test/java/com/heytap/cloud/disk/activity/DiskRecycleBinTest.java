/*
 * Creates a folder and deletes it through the API, then opens the home screen and waits for its
 * toolbar to offer the restore item, and triggers it. The started DalneTiaRestoreActivityV3 must
 * list the folder. Selecting it with a long press and choosing the save item on the bin's
 * navigation view must remove it from the bin, and the server's root listing must show it again.
 */
package com.heytap.cloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.R;
import com.heytap.cloud.disk.model.net.bean.DeleteFileInfo;
import com.heytap.cloud.disk.model.net.bean.DeleteFileRequestParams;
import com.heytap.cloud.disk.model.net.bean.ListRequestParam;
import com.heytap.cloud.disk.model.net.bean.NewFolderRequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.netrequest.RequestExecutor;
import disk.network.DalneTiaApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInAccount;

/** The disk's recycle bin, opened from the home screen's toolbar, lists a deleted folder and restores it. */
@RunWith(RobolectricTestRunner.class)
public class DiskRecycleBinTest {

    @Test
    public void deletedFolderIsListedAndRestored() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "bin@cloud.test");
        ShadowEnvironment.addExternalDir("emulated");
        DalneTiaApi api = RequestExecutor.createDefaultService(DalneTiaApi.class);
        // The delete is sent from the same worker as the create, using the global id the server
        // just returned; get() blocks until both have answered.
        Executors.newSingleThreadExecutor().submit(() -> {
            String id = api.createFolder(new NewFolderRequestParams("Old receipts", "-1")).execute().body().data.getGlobalId();
            return api.deleteFiles(new DeleteFileRequestParams(new ArrayList<>(Collections.singletonList(new DeleteFileInfo(id, true))))).execute();
        }).get();

        // The home screen's toolbar opens the recycle bin.
        Intent open = new Intent("cloud.intent.action.dalnetia.home").setPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(DalneTiaHomeActivityV3.class,
                open.setClassName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name)).setup().get();
        COUIToolbar toolbar = home.findViewById(R.id.toolbar);
        // The restore menu item appears some time after setup, so the loop idles for up to 400
        // rounds of 50 ms, about 20 seconds. If it times out, performIdentifierAction finds no
        // item and no activity is started.
        for (int i = 0; i < 400 && toolbar.getMenu().findItem(R.id.action_restore) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        toolbar.getMenu().performIdentifierAction(R.id.action_restore, 0);
        // The restore activity is started through the app's intent; it is read back from the
        // shadow and built from that intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        Activity bin = Robolectric.buildActivity(DalneTiaRestoreActivityV3.class, started).setup().get();
        assertTrue("deleted folder listed", DiskHomeTest.await(bin, "Old receipts"));

        // The long press reuses the home test's helper, which climbs to the row that takes the
        // press.
        DiskHomeTest.longPress(bin, "Old receipts");
        ((COUINavigationView) bin.findViewById(R.id.navigation_view)).setSelectedItemId(R.id.saveMenuItem);
        shadowOf(Looper.getMainLooper()).idle();
        // The restored folder must leave the bin's list within 30 seconds.
        assertTrue("restored out of the bin", DiskHomeTest.awaitGone(bin, "Old receipts"));
        // The restored folder must be the first entry of the root listing on the server.
        String back = Executors.newSingleThreadExecutor().submit(() -> api.listFiles(new ListRequestParam("-1", "", 1, ""))
                .execute().body().data.getItemList().get(0).getName()).get();
        assertEquals("Old receipts", back);
    }
}
