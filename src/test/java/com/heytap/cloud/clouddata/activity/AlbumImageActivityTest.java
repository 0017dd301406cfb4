package com.heytap.cloud.clouddata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.Gson;
import com.heytap.cloud.R;
import com.heytap.cloud.clouddata.domain.AlbumData;
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType;
import com.heytap.cloud.clouddata.domain.SingleAlbumPictureInfo;
import com.heytap.cloud.clouddata.domain.UserModuleDetail;
import com.heytap.cloud.clouddata.repository.DalraNiaRepository;
import com.heytap.cloud.glide.CloudGildeInfo;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AlbumDataHandlers;
import standin.StandInAccount;

/** The cloud data overview lists the server's gallery photos; one opens on the album screen and Glide loads it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumImageActivityTest {

    @After
    public void tearDown() {
        AlbumDataHandlers.clear();
        Glide.tearDown();
    }

    @Test
    public void galleryPhotoFromTheServerOpensOnTheAlbumScreen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AlbumDataHandlers.putPhoto("photo-1", 1, "beach.jpg");
        AlbumDataHandlers.putPhoto("photo-2", 1, "hills.png");
        StandInAccount.signIn(app, "alice");

        DalraNiaRepository repository = new DalraNiaRepository();
        DalraNiaRepository.Response2.Success data = (DalraNiaRepository.Response2.Success) Executors
                .newSingleThreadExecutor().submit(repository::getUserData).get(20, TimeUnit.SECONDS);
        String gallery = DalraNiaModuleType.GALLERY.getModuleId();
        UserModuleDetail album = repository.getCachedModules().get(gallery);
        assertEquals(2, album.getData().size());
        assertEquals(1, data.getModuleList().size());

        // The overview opens a picture the way its view model does: the item parsed as AlbumData.
        Gson gson = new Gson();
        AlbumData photo = gson.fromJson(gson.toJsonTree(album.getData().get(1)), AlbumData.class);
        Activity overview = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumImageActivity.Companion.start(overview, new SingleAlbumPictureInfo(gallery, album.getAlias(), photo));
        Intent opened = shadowOf(overview).getNextStartedActivity();
        AlbumImageActivity screen = Robolectric.buildActivity(AlbumImageActivity.class, opened).setup().get();

        ImageView viewer = screen.findViewById(R.id.album_image_viewer);
        Request request = new DrawableImageViewTarget(viewer).getRequest();
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        CloudIOFile file = ((CloudGildeInfo) model.get(request)).getCloudIOFile();
        assertEquals("photo-2", file.getRecordId());
        assertEquals(gallery, file.getModule());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void screenOpenedWithoutAPictureCloses() {
        AlbumImageActivity screen = Robolectric.buildActivity(AlbumImageActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), AlbumImageActivity.class)).setup().get();
        assertTrue(screen.isFinishing());
    }
}
