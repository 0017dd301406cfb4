/*
 * Drives an album owner inviting a member by phone number, end to end against the test album
 * server. The test first prepares the device so album features run: a signed-in account, a Wi-Fi
 * network with internet, the gallery package installed and the album switch enabled. It then
 * creates an album on a worker thread and opens its members page through the router. From there it
 * taps Invite, types a number on the invite page and taps Done. It checks the result handed back
 * to the members page and the invitation the server now holds. Two helpers pump the main looper
 * and save a screenshot.
 */
package atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.android.ex.chips.RecipientEditTextView;
import com.cloud.base.commonsdk.atlas.AtlasSyncHelper;
import com.cloud.base.commonsdk.atlas.model.request.CreateAtlasReq;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.heytap.cloud.R;
import com.heytap.cloud.atlas.ui.activity.AtlasMemberActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasMemberInviteActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Executors;

import account.manager.CloudAccountManager;
import cloud.fendarel.CloudRouter;
import de.AtlasConstants;
import g3.ApiClient;
import n2.AtlasApi;
import standin.CloudServer;
import standin.StandInAccount;

/**
 * The owner of a shared album (the gallery installed, shared albums on) taps Invite on the album's members page: the
 * invite page opens; a phone number typed and Done send the invite, which the album server holds, and the page hands
 * the members page the invitations tab to show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AtlasMemberInviteActivityTest {

    @Test
    public void aTypedNumberIsInvited() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Keep the returned server handle; the final check queries it directly for the stored
        // invitation.
        CloudServer server = StandInAccount.signIn(app, "bob@cloud.test");
        // The next steps report the active network as Wi-Fi with internet capability, so
        // network-gated album code proceeds.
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
        AtlasSyncHelper.setSwitchState(app, "atlas", AtlasConstants.STATE_ENABLED);
        // Calls that can block on the network run on a worker thread, and get() waits for the
        // result; the token is reused later to query the server.
        String token = Executors.newSingleThreadExecutor().submit(() -> CloudAccountManager.getInstance().getToken2()).get();
        // blockingFirst() waits for the create response, so the album exists before any page
        // opens.
        AtlasRes atlas = Executors.newSingleThreadExecutor().submit(() -> ApiClient.getInstance().create(AtlasApi.class)
                .createAtlas(new CreateAtlasReq("Trip")).blockingFirst().data.getAtlas()).get();
        CloudRouter.getInstance().route("/atlas/AtlasMemberActivity").withSerializable("extra_data", atlas).navigateWith(app);
        // The router only records a started intent; the members activity is built from that intent
        // so it receives the album extra.
        AtlasMemberActivity members = Robolectric.buildActivity(AtlasMemberActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Twenty passes of 50 ms advance the main looper by one second, letting the page's startup
        // loads finish.
        idle(20);

        Toolbar membersBar = members.findViewById(R.id.member_toolbar);
        assertTrue(membersBar.getMenu().performIdentifierAction(R.id.members_invite, 0));
        // The invite page is started for a result, which is why the for-result queue is read
        // rather than the plain started queue.
        Intent opened = shadowOf(members).getNextStartedActivityForResult().intent;
        AtlasMemberInviteActivity invite = Robolectric.buildActivity(AtlasMemberInviteActivity.class, opened).setup().get();
        RecipientEditTextView recipients = invite.findViewById(R.id.recipientEditTextView);
        recipients.requestFocus();
        // The number is typed with spaces; the last assertion expects the server to store it as
        // the eleven digits without them.
        recipients.append("138 0000 0009");
        idle(10);
        // Saves the screen only after the looper has run, so the typed chip is drawn.
        save(invite.getWindow().getDecorView());

        Toolbar bar = invite.findViewById(R.id.toolbar);
        assertTrue("Done is on once a number is typed", bar.getMenu().performIdentifierAction(R.id.menuDone, 0));
        // Polls until the page finishes: up to 200 passes, each running 50 ms of looper time and
        // sleeping 20 ms of real time so background network work can reply.
        for (int i = 0; i < 200 && !invite.isFinishing(); i++) {
            idle(1);
            Thread.sleep(20);
        }
        assertTrue(invite.isFinishing());
        // The test expects result code 2001 and page index 1 in the result intent for the members
        // page to read.
        assertEquals(2001, shadowOf(invite).getResultCode());
        assertEquals(1, shadowOf(invite).getResultIntent().getIntExtra("extra_page", -1));
        // Asks the server for the album's invitations with the same token, so the check does not
        // depend on the app's own screens.
        JSONArray held = AtlasChooseActivityTest.call(server, token, "invite/list",
                "{\"atlasId\":\"" + atlas.getAtlasId() + "\"}").getJSONArray("inviteMsgs");
        assertEquals(1, held.length());
        assertEquals("13800000009", held.getJSONObject(0).getJSONObject("invitee").getString("phone"));
    }

    /**
     * Each pass runs the main looper's tasks that fall due within the next 50 ms of simulated
     * time.
     */
    private static void idle(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void save(View root) throws Exception {
        // The root must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the test's working directory; mkdirs returns false when the
        // directory already exists, which is harmless here.
        File dir = new File("target/atlas");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "member-invite.png"))) {
            // PNG is lossless, so the quality argument has no effect; try-with-resources closes
            // the file even if compression fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
