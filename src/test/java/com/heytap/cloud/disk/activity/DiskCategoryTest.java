/*
 * Saves a picture and a text file to the drive through DalneTiaApi, then opens the disk home
 * through its action. It taps the picture category tile and builds the started
 * DalneTiaCategoryListActivityV3. The list must show beach.jpg and must not show notes.txt.
 */
package com.heytap.cloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.R;
import com.heytap.cloud.disk.model.net.bean.SaveMetaRequestParams;

import java.util.concurrent.Executors;

import app.netrequest.RequestExecutor;
import disk.network.DalneTiaApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInAccount;

/** The home screen's picture category opens the category list, which lists the drive's pictures only. */
@RunWith(RobolectricTestRunner.class)
public class DiskCategoryTest {

    @Test
    public void pictureCategoryListsTheDrivesPictures() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "category@cloud.test");
        ShadowEnvironment.addExternalDir("emulated");
        // Creates the drive API with the default request setup, so the saves go to the server the
        // app uses.
        DalneTiaApi api = RequestExecutor.createDefaultService(DalneTiaApi.class);
        // Both saves run on another thread and get waits for the second to return, so both files
        // exist on the server before the home opens.
        Executors.newSingleThreadExecutor().submit(() -> {
            api.saveMeta(new SaveMetaRequestParams("-1", "beach.jpg", "b1", 10, "f1", 1, "u1", "", "", "jpg")).execute();
            return api.saveMeta(new SaveMetaRequestParams("-1", "notes.txt", "n1", 10, "f2", 1, "u2", "", "", "txt")).execute();
        }).get();
        // The action is resolved through the package manager and the resolved activity is set as
        // the intent's class.
        Intent open = new Intent("cloud.intent.action.dalnetia.home").setPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(DalneTiaHomeActivityV3.class,
                open.setClassName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name)).setup().get();
        // The picture category is found by its label text.
        String pictures = app.getString(R.string.cloud_picture);
        assertTrue(DiskHomeTest.await(home, pictures));

        // Climbs from the label to the first ancestor that accepts the click.
        View tile = DiskHomeTest.findView(home.getWindow().getDecorView(), pictures);
        while (!tile.performClick()) tile = (View) tile.getParent();
        shadowOf(Looper.getMainLooper()).idle();
        // The category list intent is read from the application's shadow, not launched.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DalneTiaCategoryListActivityV3.class.getName(), started.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(DalneTiaCategoryListActivityV3.class, started).setup().get();
        assertTrue("picture listed", DiskHomeTest.await(list, "beach.jpg"));
        // findView returning null means no view in the list shows notes.txt.
        assertNull("document not listed", DiskHomeTest.findView(list.getWindow().getDecorView(), "notes.txt"));
    }
}
