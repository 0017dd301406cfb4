/*
 * Opens the album-naming route after a Wi-Fi sign-in and builds the started intent into
 * AtlasCreateDialogActivity. It types a name into its sheet and confirms it, then queries the
 * server's atlas/list directly to see what it holds.
 */
package atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import com.heytap.cloud.R;
import com.heytap.cloud.atlas.ui.activity.AtlasCreateDialogActivity;
import com.heytap.cloud.atlas.widget.AtlasBottomSheetDialog;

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
import java.util.concurrent.Executors;

import account.manager.CloudAccountManager;
import cloud.fendarel.CloudRouter;
import standin.CloudServer;
import standin.StandInAccount;

/**
 * The Gallery asks for a new shared album through the album-naming sheet's route; the name the user
 * types and confirms becomes an album of theirs on the album server, and the sheet closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AtlasCreateDialogActivityTest {

    @Test
    public void aNamedAlbumIsCreatedOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "bob@cloud.test");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // The token is fetched on a separate executor; it is only used for the direct server query
        // at the end.
        String token = Executors.newSingleThreadExecutor().submit(() -> CloudAccountManager.getInstance().getToken2()).get();
        // navigateWith starts the activity through the application, so the intent is taken from
        // the shadow application and built with setup().
        CloudRouter.getInstance().route("/atlas/AtlasCreateDialogActivity").navigateWith(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(AtlasCreateDialogActivity.class, started).setup();

        // The activity shows the naming sheet during setup, so it is the latest dialog.
        AtlasBottomSheetDialog sheet = (AtlasBottomSheetDialog) ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.atlas_name_input)).setText("Trip");
        sheet.findViewById(R.id.confirm).performClick();
        // Polls up to 200 rounds of 50 ms until the sheet is no longer showing; the assertion
        // after the loop fails if it never closes.
        for (int i = 0; i < 200 && sheet.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(sheet.isShowing());

        // Same request shape as AtlasChooseActivityTest.call, written out inline: POST with the
        // token header and an empty JSON body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/share-atlas/v1/atlas/list").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("OCLOUD-TOKEN", token);
        c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        JSONObject body = new JSONObject(out.toString("UTF-8"));
        // The album array is read from data when the response has that wrapper, else from the top
        // level; it must hold one album, the one just named.
        JSONArray albums = (body.has("data") ? body.getJSONObject("data") : body).getJSONArray("atlas");
        assertEquals(1, albums.length());
        assertEquals("Trip", albums.getJSONObject(0).getString("atlasName"));
    }
}
