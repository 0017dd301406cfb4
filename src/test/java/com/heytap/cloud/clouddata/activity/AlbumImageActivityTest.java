/*
 * Puts two photos on the server, lets DalraNiaMainViewModel load the overview, and opens the
 * gallery item at index 1 from a plain host activity. The started intent is then used to build
 * AlbumImageActivity. The model of the Glide request attached to the image viewer is read by
 * reflection to prove that photo-2 of the gallery module is loading. A second test opens the
 * screen with no picture in the intent and expects it to finish; tearDown resets the server photos
 * and Glide between tests.
 */
package com.heytap.cloud.clouddata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.heytap.cloud.R;
import com.heytap.cloud.clouddata.domain.DalraNiaUIState;
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType;
import com.heytap.cloud.clouddata.viewmodel.DalraNiaMainViewModel;
import com.heytap.cloud.glide.CloudGildeInfo;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AlbumDataHandlers;
import standin.StandInAccount;

/** The cloud data overview loads the server's gallery photos; a tap on one opens it on the album screen and Glide loads it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumImageActivityTest {

    @After
    public void tearDown() {
        // Removes the photos put on the server and tears down Glide, so the next test starts with
        // neither.
        AlbumDataHandlers.clear();
        Glide.tearDown();
    }

    @Test
    public void galleryPhotoFromTheServerOpensOnTheAlbumScreen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AlbumDataHandlers.putPhoto("photo-1", 1, "beach.jpg");
        AlbumDataHandlers.putPhoto("photo-2", 1, "hills.png");
        StandInAccount.signIn(app, "alice");

        // The overview's view model loads the server's modules; a tap on the second photo opens it.
        DalraNiaMainViewModel overviewModel = new DalraNiaMainViewModel();
        overviewModel.loadData(false, false);
        // Polls up to 400 times with 50 ms sleeps, about 20 s, running main-looper tasks until the
        // UI state becomes Success.
        for (int i = 0; i < 400 && !(overviewModel.getUiState().getValue() instanceof DalraNiaUIState.Success); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(overviewModel.getUiState().getValue() instanceof DalraNiaUIState.Success);
        String gallery = DalraNiaModuleType.GALLERY.getModuleId();
        // A bare Activity hosts the tap, so the intent it starts can be read from its shadow
        // instead of being launched.
        Activity overview = Robolectric.buildActivity(Activity.class).setup().get();
        // Item index 1 is the second photo, which the assertions below expect to be photo-2.
        overviewModel.openModuleItem(overview, gallery, 1);
        Intent opened = shadowOf(overview).getNextStartedActivity();
        AlbumImageActivity screen = Robolectric.buildActivity(AlbumImageActivity.class, opened).setup().get();

        ImageView viewer = screen.findViewById(R.id.album_image_viewer);
        // The target reads the request that Glide attached to the viewer when the screen started
        // loading into it.
        Request request = new DrawableImageViewTarget(viewer).getRequest();
        // model is a private field of SingleRequest, so reflection is needed to see what Glide was
        // asked to load.
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        // The cast holds only if the request is a SingleRequest whose model is a CloudGildeInfo.
        CloudIOFile file = ((CloudGildeInfo) model.get(request)).getCloudIOFile();
        assertEquals("photo-2", file.getRecordId());
        assertEquals(gallery, file.getModule());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void screenOpenedWithoutAPictureCloses() {
        AlbumImageActivity screen = Robolectric.buildActivity(AlbumImageActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), AlbumImageActivity.class)).setup().get();
        // With no picture in the intent, the screen is already finishing by the end of setup.
        assertTrue(screen.isFinishing());
    }
}
