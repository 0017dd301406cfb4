/*
 * Moves a file between folders through the home screen and the folder chooser. It creates an
 * "Archive" folder and a report.pdf entry through the API, selects the file on the home screen,
 * and checks that the move action starts DalneTiaChooseNavActivityV3 for a result. The chooser is
 * built from that intent, Archive is clicked and submitted, and the chooser's result is handed
 * back to the home activity by hand. The server's listing of Archive must then show the file.
 */
package com.heytap.cloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.heytap.cloud.R;
import com.heytap.cloud.disk.model.net.bean.ListRequestParam;
import com.heytap.cloud.disk.model.net.bean.NewFolderRequestParams;
import com.heytap.cloud.disk.model.net.bean.SaveMetaRequestParams;

import java.util.concurrent.Executors;

import app.netrequest.RequestExecutor;
import disk.network.DalneTiaApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInAccount;

/** A file selected on the home screen is moved, through the folder chooser, into another folder on the drive. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DiskMoveTest {

    @Test
    public void selectedFileMovesIntoTheChosenFolder() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "move@cloud.test");
        ShadowEnvironment.addExternalDir("emulated");
        // One service instance serves both the setup calls and the final check.
        DalneTiaApi api = RequestExecutor.createDefaultService(DalneTiaApi.class);
        // Archive's global id is carried out of the worker so the final listing can ask for that
        // folder's contents.
        String archive = Executors.newSingleThreadExecutor().submit(() -> {
            String id = api.createFolder(new NewFolderRequestParams("Archive", "-1")).execute().body().data.getGlobalId();
            api.saveMeta(new SaveMetaRequestParams("-1", "report.pdf", "r1", 10, "f1", 1, "u1", "", "", "pdf")).execute();
            return id;
        }).get();
        Intent open = new Intent("cloud.intent.action.dalnetia.home").setPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(DalneTiaHomeActivityV3.class,
                open.setClassName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name)).setup().get();
        // The shared await from the home test waits up to 30 seconds for the file row.
        assertTrue(DiskHomeTest.await(home, "report.pdf"));

        // A long press selects the file; the bottom bar's move opens the folder chooser.
        DiskHomeTest.longPress(home, "report.pdf");
        COUINavigationView bar = home.findViewById(R.id.bottom_navigation_view);
        ((DalneTiaHomeActivityV3) home).onNavigationItemSelected(bar.getMenu().findItem(R.id.bottom_item_move));
        shadowOf(Looper.getMainLooper()).idle();
        // The move action must have started an activity for a result; if nothing was started this
        // is null and the next line throws.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(DalneTiaChooseNavActivityV3.class.getName(), asked.intent.getComponent().getClassName());

        // The chooser is built from the recorded intent, so it gets the extras the home screen put
        // there.
        ActivityController<DalneTiaChooseNavActivityV3> chooser = Robolectric.buildActivity(DalneTiaChooseNavActivityV3.class, asked.intent).setup();
        Activity choose = chooser.get();
        assertTrue(DiskHomeTest.await(choose, "Archive"));
        // Clicks climb from the title to the first ancestor that handles the click, which selects
        // the folder as the destination.
        View folder = DiskHomeTest.findView(choose.getWindow().getDecorView(), "Archive");
        while (!folder.performClick()) folder = (View) folder.getParent();
        shadowOf(Looper.getMainLooper()).idle();
        choose.findViewById(R.id.btnSubmit).performClick();
        // Finishing is polled for up to 200 rounds of 50 ms, about 10 seconds, because the chooser
        // may finish only after background work completes.
        for (int i = 0; i < 200 && !choose.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(choose.isFinishing());
        // Robolectric does not pass results between separately built activities, so the chooser's
        // result code and data are delivered to the home activity for the recorded request.
        shadowOf(home).receiveResult(asked.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

        // The moved file must leave the root listing on screen.
        assertTrue("gone from the root", DiskHomeTest.awaitGone(home, "report.pdf"));
        // Lists the Archive folder by the id saved above; its first entry must be the moved file.
        String moved = Executors.newSingleThreadExecutor().submit(() -> api.listFiles(new ListRequestParam(archive, "", 1, ""))
                .execute().body().data.getItemList().get(0).getName()).get();
        assertEquals("report.pdf", moved);
    }
}
