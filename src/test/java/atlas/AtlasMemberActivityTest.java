/*
 * Tests an album's members page. openMembersPage creates Trip through the app's own ApiClient, has
 * one invitee accept and leaves a second invite pending, all through AtlasChooseActivityTest.call.
 * It then opens the page by route with the album as a serializable extra. theOwnerRemovesAMember
 * works on the members list and theOwnerTakesBackAPendingInvite on the invitations tab. Each waits
 * for its adapter to shrink to one row and then checks what the server holds. The fields keep what
 * openMembersPage set up for those checks.
 */
package atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.base.commonsdk.atlas.model.request.CreateAtlasReq;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.heytap.cloud.R;
import com.heytap.cloud.atlas.ui.activity.AtlasMemberActivity;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.concurrent.Executors;

import account.manager.CloudAccountManager;
import cloud.fendarel.CloudRouter;
import g3.ApiClient;
import n2.AtlasApi;
import standin.CloudServer;
import standin.StandInAccount;

/**
 * The owner of a shared album opens its members page by route: it lists the members the album server holds, the
 * creator marked; the owner taps a member, confirms, and the member is off the album on the server and off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AtlasMemberActivityTest {

    private Application app;
    private CloudServer server;
    private String token;
    /**
     * Not a bare id: the opening of a JSON body holding atlasId, left unclosed so callers append
     * more fields or the closing brace.
     */
    private String id;

    /** Bob's album with a member who took up an invite and one invite still pending; its members page, opened by route. */
    private AtlasMemberActivity openMembersPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInAccount.signIn(app, "bob@cloud.test");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        token = Executors.newSingleThreadExecutor().submit(() -> CloudAccountManager.getInstance().getToken2()).get();
        // The album is made through the app's API client so the returned AtlasRes can go to the
        // page as is; blockingFirst waits for it on a separate executor.
        AtlasRes atlas = Executors.newSingleThreadExecutor().submit(() -> ApiClient.getInstance().create(AtlasApi.class)
                .createAtlas(new CreateAtlasReq("Trip")).blockingFirst().data.getAtlas()).get();
        id = "{\"atlasId\":\"" + atlas.getAtlasId() + "\"";
        AtlasChooseActivityTest.call(server, token, "invitee/add", id + ",\"phones\":[\"13800000001\"]}");
        // The invitee accepts with its phone number in the token header in place of Bob's token.
        AtlasChooseActivityTest.call(server, "13800000001", "invite/accept", id + "}");
        // A second invitation is left unanswered: the album now has one member besides the owner
        // and one pending invite.
        AtlasChooseActivityTest.call(server, token, "invitee/add", id + ",\"phones\":[\"13800000002\"]}");

        // The route carries the AtlasRes under extra_data; the started intent is then built into
        // the page.
        CloudRouter.getInstance().route("/atlas/AtlasMemberActivity").withSerializable("extra_data", atlas).navigateWith(app);
        return Robolectric.buildActivity(AtlasMemberActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        AtlasMemberActivity page = openMembersPage();
        RecyclerView members = null;
        // Waits for two member rows: the owner, whose role reads creator, then the member who
        // accepted.
        for (int i = 0; i < 200 && (members == null || members.getChildCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            members = page.findViewById(R.id.recycler_view);
        }
        assertEquals(2, members.getChildCount());
        assertEquals(app.getString(R.string.creator), ((TextView) members.getChildAt(0).findViewById(R.id.member_role)).getText().toString());

        // Tapping the member shows a confirmation; its positive button removes them.
        members.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the adapter holds one row; the server's member/list must then hold one as
        // well.
        for (int i = 0; i < 200 && members.getAdapter().getItemCount() > 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(1, members.getAdapter().getItemCount());
        assertEquals(1, AtlasChooseActivityTest.call(server, token, "member/list", id + "}").getJSONArray("members").length());
    }

    /** On the invitations tab the owner takes back the invite still pending: the server no longer holds it. */
    @Test
    public void theOwnerTakesBackAPendingInvite() throws Exception {
        AtlasMemberActivity page = openMembersPage();
        ((TabLayout) page.findViewById(R.id.member_tab_layout)).getTabAt(1).select();
        RecyclerView invites = null;
        for (int i = 0; i < 200 && (invites == null || invites.getChildCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            invites = page.findViewById(R.id.rv_invite_list);
        }
        // Row 1 is the unanswered invite, marked pending; row 0 is the accepted one.
        assertEquals(app.getString(R.string.pending), ((TextView) invites.getChildAt(1).findViewById(R.id.invite_status)).getText().toString());

        invites.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, waits for one row; the server's invite/list must keep only the
        // accepted invitee's invite.
        for (int i = 0; i < 200 && invites.getAdapter().getItemCount() > 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(1, invites.getAdapter().getItemCount());
        JSONArray held = AtlasChooseActivityTest.call(server, token, "invite/list", id + "}").getJSONArray("inviteMsgs");
        assertEquals(1, held.length());
        assertEquals("13800000001", held.getJSONObject(0).getJSONObject("invitee").getString("phone"));
    }
}
