package atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.heytap.cloud.atlas.CloudShareAlbumService;
import com.heytap.cloud.sdk.sharealbum.ICloudAlbumTransfer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import account.manager.CloudAccountManager;
import standin.CloudServer;
import standin.StandInAccount;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Gallery binds CloudShareAlbumService and reads the user's newest shared albums through its AIDL
 * interface: nothing while the album switch is off; once the Gallery turns it on, the albums the server
 * holds for the user (fetched and cached on the first ask).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudShareAlbumServiceTest {

    @Test
    public void theGalleryReadsTheUsersSharedAlbums() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "bob@cloud.test");
        CloudShareAlbumService service = Robolectric.buildService(CloudShareAlbumService.class).create().get();
        Intent bind = new Intent().setComponent(new ComponentName(app.getPackageName(), CloudShareAlbumService.class.getName()));
        ICloudAlbumTransfer gallery = ICloudAlbumTransfer.Stub.asInterface(service.onBind(bind));

        assertNull(gallery.getNewShareAlbum(null, 4));

        // another device of bob's makes an album on the album server
        String token = Executors.newSingleThreadExecutor().submit(() -> CloudAccountManager.getInstance().getToken2()).get();
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/share-atlas/v1/atlas/create").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("OCLOUD-TOKEN", token);
        c.getOutputStream().write("{\"atlasName\":\"Trip\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());

        gallery.changeSwitchState(1);
        String albums = "[]";
        for (int i = 0; i < 200 && (albums == null || "[]".equals(albums)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            albums = gallery.getNewShareAlbum(null, 4);
        }
        JSONArray list = new JSONArray(albums);
        assertEquals(1, list.length());
        assertEquals("Trip", list.getJSONObject(0).getString("groupTitle"));
        assertTrue(gallery.getShareAlbumConfig().getBoolean("login"));
    }
}
