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

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "bob@cloud.test");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        String token = Executors.newSingleThreadExecutor().submit(() -> CloudAccountManager.getInstance().getToken2()).get();
        AtlasRes atlas = Executors.newSingleThreadExecutor().submit(() -> ApiClient.getInstance().create(AtlasApi.class)
                .createAtlas(new CreateAtlasReq("Trip")).blockingFirst().data.getAtlas()).get();
        String id = "{\"atlasId\":\"" + atlas.getAtlasId() + "\"";
        AtlasChooseActivityTest.call(server, token, "invitee/add", id + ",\"phones\":[\"13800000001\"]}");
        AtlasChooseActivityTest.call(server, "13800000001", "invite/accept", id + "}");

        CloudRouter.getInstance().route("/atlas/AtlasMemberActivity").withSerializable("extra_data", atlas).navigateWith(app);
        AtlasMemberActivity page = Robolectric.buildActivity(AtlasMemberActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        RecyclerView members = null;
        for (int i = 0; i < 200 && (members == null || members.getChildCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            members = page.findViewById(R.id.recycler_view);
        }
        assertEquals(2, members.getChildCount());
        assertEquals(app.getString(R.string.creator), ((TextView) members.getChildAt(0).findViewById(R.id.member_role)).getText().toString());

        members.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && members.getAdapter().getItemCount() > 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(1, members.getAdapter().getItemCount());
        assertEquals(1, AtlasChooseActivityTest.call(server, token, "member/list", id + "}").getJSONArray("members").length());
    }
}
