/*
 * Drives the shared-album chooser end to end under Robolectric. openChooser prepares the state
 * every test needs: Bob is signed in and the active network is set to the given transport. The
 * Gallery package is installed, Trip is created on the server, and the album switch is turned on
 * through the bound service. It then opens the chooser the service starts and waits until it lists
 * two rows. Each test clicks a row and checks either the server, through call, or the next started
 * activity. Waits are bounded loops that idle the main looper and sleep, with the assertion after
 * the loop, so a timeout fails the assertion instead of hanging.
 */
package atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.cloud.R;
import com.heytap.cloud.atlas.CloudShareAlbumService;
import com.heytap.cloud.atlas.ui.activity.AtlasChooseActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasInfoImageListActivity;
import com.heytap.cloud.atlas.ui.adapter.AtlasImageListAdapter;
import com.heytap.cloud.atlas.widget.AtlasBottomSheetDialog;
import com.heytap.cloud.sdk.sharealbum.ICloudAlbumTransfer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import account.manager.CloudAccountManager;
import atlasmodel.ImageGroup;
import picker.CloudSpaceLauncher;
import com.cloud.base.commonsdk.baseutils.PermissionUtils;
import standin.CloudServer;
import standin.StandInAccount;

/**
 * The Gallery shares photos into a shared album: through the album service it opens the album chooser, which lists
 * the user's albums from the album server under a "new album" entry; the user names a new album, it is made on the
 * server and the chooser hands the photos over to it and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AtlasChooseActivityTest {

    private Application app;
    private CloudServer server;
    private String token;
    /**
     * The chooser built from the intent jump2ChooseAtlas started; tests check isFinishing on it
     * after a click.
     */
    private AtlasChooseActivity page;
    /**
     * Server id of Trip, read from the atlas/create response; the existing-album test expects it
     * on every photo the album page lists.
     */
    private String tripId;

    /** Bob, on the given network, with the album "Trip" on the server: the Gallery opens the chooser with a photo. */
    private RecyclerView openChooser(int transport) throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInAccount.signIn(app, "bob@cloud.test");
        // The shadow ConnectivityManager reports the given transport, with internet capability,
        // for the active network; passing TRANSPORT_CELLULAR is what makes the chooser refuse in
        // onMobileDataTheChooserAsksForWifi.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities network = ShadowNetworkCapabilities.newInstance();
        shadowOf(network).addTransportType(transport);
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), network);
        // Installs a package under the Gallery's name; AtlasMainActivityTest shows the
        // shared-album page closing when it is missing.
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.coloros.gallery3d";
        gallery.applicationInfo = new ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        shadowOf(app.getPackageManager()).installPackage(gallery);
        shadowOf(app).grantPermissions(PermissionUtils.getRequiredPermissions(app, true));
        // The token is fetched on a separate single-thread executor while the test blocks on
        // get(); every direct server call sends it in the OCLOUD-TOKEN header.
        token = Executors.newSingleThreadExecutor().submit(() -> CloudAccountManager.getInstance().getToken2()).get();
        // Trip is made on the server before the chooser opens, so it shows as the second row,
        // after the add-album entry.
        tripId = call(server, token, "atlas/create", "{\"atlasName\":\"Trip\"}").getJSONObject("atlas").getString("atlasId");

        // The service is created in-process and its onBind binder is wrapped by the AIDL stub's
        // asInterface, so album calls run directly against the service.
        CloudShareAlbumService service = Robolectric.buildService(CloudShareAlbumService.class).create().get();
        ICloudAlbumTransfer album = ICloudAlbumTransfer.Stub.asInterface(service.onBind(
                new Intent().setComponent(new ComponentName(app, CloudShareAlbumService.class))));
        // The switch change is not seen at once: the loop polls getShareAlbumConfig up to 100
        // times, with 20 ms sleeps (about 2 s), until switchState reads 1.
        album.changeSwitchState(1);
        for (int i = 0; i < 100 && album.getShareAlbumConfig().getInt("switchState") != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Bundle photos = new Bundle();
        // The photos travel under the key media-uri-list; the list is copied into an ArrayList so
        // it can be stored as a Serializable.
        photos.putSerializable("media-uri-list", new ArrayList<>(List.of(photo("beach.jpg"))));
        album.jump2ChooseAtlas(photos);
        // jump2ChooseAtlas starts the chooser through the application, so the intent is taken from
        // the shadow application and built with setup(), which runs create, start and resume.
        page = Robolectric.buildActivity(AtlasChooseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        List<String> names = new ArrayList<>();
        RecyclerView list = null;
        // Up to 200 rounds of 50 ms looper time plus 20 ms sleep; each round rereads every visible
        // row's tv_name until two names are there, and a missing list simply yields none.
        for (int i = 0; i < 200 && names.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            list = page.findViewById(R.id.COUIRecyclerView);
            names.clear();
            for (int c = 0; list != null && c < list.getChildCount(); c++) {
                names.add(((TextView) list.getChildAt(c).findViewById(R.id.tv_name)).getText().toString());
            }
        }
        // Row 0 is the add-album entry from resources, row 1 the server's Trip, whose owner line
        // names the signed-in account.
        assertEquals(List.of(app.getString(R.string.fragment_atlas_add_atlas), "Trip"), names);
        assertEquals("Owner: bob@cloud.test", ((TextView) list.getChildAt(1).findViewById(R.id.tv_owner)).getText().toString());
        return list;
    }

    @Test
    public void theGallerysPhotosGoToANewAlbum() throws Exception {
        RecyclerView list = openChooser(NetworkCapabilities.TRANSPORT_WIFI);
        // Row 0 is the new-album entry; clicking it shows the naming sheet as the latest dialog.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AtlasBottomSheetDialog sheet = (AtlasBottomSheetDialog) ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.atlas_name_input)).setText("Summer");
        // Confirming names the album; the loop waits up to 200 rounds of 50 ms for the chooser to
        // finish before the server is checked.
        sheet.findViewById(R.id.confirm).performClick();
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(page.isFinishing());
        // The server lists albums in creation order: Trip at index 0, the new Summer at index 1,
        // two in all.
        JSONArray albums = call(server, token, "atlas/list", "{}").getJSONArray("atlas");
        assertEquals(2, albums.length());
        assertEquals("Summer", albums.getJSONObject(1).getString("atlasName"));
    }

    /**
     * Picking "Trip" opens its page, which lists the Gallery's photo in it, waiting to upload (no file id yet: the
     * upload itself is the Gallery's sync client's, outside this app); the page's own "add" lists a photo picked
     * in the system picker the same way.
     */
    @Test
    public void theGallerysPhotoGoesToAnExistingAlbum() throws Exception {
        RecyclerView list = openChooser(NetworkCapabilities.TRANSPORT_WIFI);
        // Row 1 is Trip; picking it finishes the chooser after one idle and starts the album page
        // through the application.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        Intent open = shadowOf(app).getNextStartedActivity();
        AtlasInfoImageListActivity album = Robolectric.buildActivity(AtlasInfoImageListActivity.class, open).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 200 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            RecyclerView photos = album.findViewById(R.id.COUIRecyclerView);
            // Before layout the list or its adapter can be null, so an empty list stands in until
            // both exist; rows whose getItem is null are skipped.
            for (ImageGroup row : photos == null || photos.getAdapter() == null ? List.<ImageGroup>of()
                    : ((AtlasImageListAdapter) photos.getAdapter()).getItems()) {
                if (row.getItem() != null) shown.add(row.getItem().getAtlasId() + "/" + row.getItem().getFileId());
            }
        }
        // One row, keyed atlasId/fileId; string concatenation prints the missing file id as null.
        assertEquals(List.of(tripId + "/null"), shown);

        // the album page's own "add": the user picks one more photo in the system picker
        album.findViewById(R.id.upload_btn).performClick();
        Intent pick = null;
        // The upload button starts the picker after queued work, so the album page's started
        // activities are polled for up to 100 rounds.
        for (int i = 0; i < 100 && pick == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            pick = shadowOf(album).getNextStartedActivity();
        }
        // PickActivity relays to the system picker with ACTION_GET_CONTENT; the test answers that
        // request with one clip URI for a new MediaStore photo.
        CloudSpaceLauncher.PickActivity picker = Robolectric.buildActivity(CloudSpaceLauncher.PickActivity.class, pick).setup().get();
        Intent getContent = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", photo("dune.jpg")));
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, picked);
        // The picker's own result code and intent go back to the album page as the answer to pick,
        // closing the two-hop chain.
        shadowOf(album).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The list is rebuilt each round until two items show; both belong to Trip and neither has
        // a file id.
        for (int i = 0; i < 200 && shown.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            shown.clear();
            for (ImageGroup row : ((AtlasImageListAdapter) ((RecyclerView) album.findViewById(R.id.COUIRecyclerView)).getAdapter()).getItems()) {
                if (row.getItem() != null) shown.add(row.getItem().getAtlasId() + "/" + row.getItem().getFileId());
            }
        }
        assertEquals(List.of(tripId + "/null", tripId + "/null"), shown);
    }

    /**
     * Inserts a JPEG row into MediaStore's external images table with only a display name and MIME
     * type, no bytes, and returns its content URI for the share.
     */
    private Uri photo(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Photos are shared only over Wi-Fi: on mobile data picking an album says so and the chooser stays open. */
    @Test
    public void onMobileDataTheChooserAsksForWifi() throws Exception {
        // On cellular, clicking Trip must show the not-downloaded message somewhere in the window
        // while the chooser stays open.
        RecyclerView list = openChooser(NetworkCapabilities.TRANSPORT_CELLULAR);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(page.getWindow().getDecorView(), app.getString(R.string.atlas_clicked_file_is_not_downloaded)));
        assertFalse(page.isFinishing());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string;
     * contentEquals compares against any CharSequence, so spanned text matches too, and a
     * non-group view ends the recursion.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Posts a JSON body to share-atlas/v1/op with the token header and returns the response's data
     * object; getInputStream throws on an error status, so a failed call fails the test. Other
     * tests in the package reuse it, hence package-private static.
     */
    static JSONObject call(CloudServer server, String token, String op, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/share-atlas/v1/" + op).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("OCLOUD-TOKEN", token);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        return new JSONObject(out.toString("UTF-8")).getJSONObject("data");
    }
}
