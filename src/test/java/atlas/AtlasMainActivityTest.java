/*
 * Exercises AtlasMainActivity through its route. listsTheAlbumsOnTheServer puts two albums on the
 * server and checks that the page's action resolves to this activity. It accepts the turn-on
 * prompt and waits for both names. It then adds a third album and delivers an album push through
 * CloudPushManager, expecting the open list to show it. withoutTheGalleryThePageCloses skips the
 * Gallery package and expects an error toast and the page finishing. create is the server helper
 * for both.
 */
package atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.cloud.R;
import com.heytap.cloud.atlas.ui.activity.AtlasMainActivity;
import com.heytap.cloud.push.manager.CloudPushManager;
import com.heytap.mcssdk.mode.SptDataMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import account.manager.CloudAccountManager;
import cloud.fendarel.CloudRouter;
import standin.CloudServer;
import standin.StandInAccount;

/**
 * The shared-album page, opened by its route, asks to turn shared albums on; once the user agrees it lists the
 * albums the user holds on the album server.
 */
@RunWith(RobolectricTestRunner.class)
public class AtlasMainActivityTest {

    @Test
    public void listsTheAlbumsOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "bob@cloud.test");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.coloros.gallery3d";
        gallery.applicationInfo = new ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        shadowOf(app.getPackageManager()).installPackage(gallery);
        // The token comes from a separate executor and is only used by create for the direct
        // server calls.
        String token = Executors.newSingleThreadExecutor().submit(() -> CloudAccountManager.getInstance().getToken2()).get();
        // Albums created in this order are expected in the same order on the page.
        create(server, token, "Trip");
        create(server, token, "Garden");

        CloudRouter.getInstance().route("/atlas/AtlasMainActivity").navigateWith(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The action ATLAS_PAGES, limited to this app's package, must resolve to
        // AtlasMainActivity.
        assertEquals(AtlasMainActivity.class.getName(), app.getPackageManager()
                .resolveActivity(new Intent("com.heytap.cloud.action.ATLAS_PAGES").setPackage(app.getPackageName()), 0)
                .activityInfo.name);
        // The latest dialog before setup is recorded, so the poll below only takes an AlertDialog
        // the page itself shows.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        AtlasMainActivity page = Robolectric.buildActivity(AtlasMainActivity.class, started).setup().get();

        AlertDialog turnOn = null;
        // Up to 100 rounds of 50 ms looper time and 20 ms sleep for the turn-on prompt; its
        // positive button agrees.
        for (int i = 0; i < 100 && turnOn == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog) turnOn = (AlertDialog) ShadowDialog.getLatestDialog();
            Thread.sleep(20);
        }
        assertNotNull(turnOn);
        turnOn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        List<String> names = new ArrayList<>();
        // Polls until two rows show, rereading each visible row's tv_name every round.
        for (int i = 0; i < 200 && names.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            RecyclerView list = page.findViewById(R.id.COUIRecyclerView);
            names.clear();
            for (int c = 0; list != null && c < list.getChildCount(); c++) {
                names.add(((TextView) list.getChildAt(c).findViewById(R.id.tv_name)).getText().toString());
            }
        }
        assertEquals(List.of("Trip", "Garden"), names);

        // A member's new album arrives as an album push (type 0012): the open list asks the server again.
        create(server, token, "Lake");
        // The push body's content holds pushData as a JSON string inside the JSON, hence the
        // double escaping; module names the receiver, atlas.
        CloudPushManager.Companion.getInstance().dispatchMessage(app, new SptDataMessage("m1",
                "{\"module\":\"atlas\",\"content\":{\"pushData\":\"{\\\"type\\\":\\\"0012\\\"}\"}}", ""));
        // The list existed before the push, so it is not null-checked here; the loop runs until
        // three names show.
        for (int i = 0; i < 200 && names.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            RecyclerView list = page.findViewById(R.id.COUIRecyclerView);
            names.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                names.add(((TextView) list.getChildAt(c).findViewById(R.id.tv_name)).getText().toString());
            }
        }
        assertEquals(List.of("Trip", "Garden", "Lake"), names);
    }

    /** Shared albums live with the Gallery: on a phone without it the page says so and closes. */
    @Test
    public void withoutTheGalleryThePageCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only sign-in here: no Gallery package, network or token setup.
        StandInAccount.signIn(app, "bob@cloud.test");
        CloudRouter.getInstance().route("/atlas/AtlasMainActivity").navigateWith(app);
        AtlasMainActivity page = Robolectric.buildActivity(AtlasMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Polls up to 100 rounds until the page finishes by itself.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
        // The reason is the latest toast, the data-error string from resources.
        assertEquals(app.getString(R.string.cloudalbum_data_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Posts atlas/create with the name spliced into the JSON as is, so a name must not hold quotes
     * or backslashes. It asserts 200 and closes the body stream unread.
     */
    private static void create(CloudServer server, String token, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/share-atlas/v1/atlas/create").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("OCLOUD-TOKEN", token);
        c.getOutputStream().write(("{\"atlasName\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
