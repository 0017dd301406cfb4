/*
 * Checks the album settings page opened through the router with an album the server just created.
 * The page should show the album's name in its settings list, offer the open action while the
 * shared album switch is closed, and, after the confirmation dialog is accepted, enable the switch
 * and toast a message naming the album.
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

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.cloud.base.commonsdk.atlas.AtlasSyncHelper;
import com.cloud.base.commonsdk.atlas.model.request.CreateAtlasReq;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.garberex.appcompat.button.COUIButton;
import com.heytap.cloud.R;
import com.heytap.cloud.atlas.ui.activity.AtlasSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Executors;

import cloud.fendarel.CloudRouter;
import de.AtlasConstants;
import g3.ApiClient;
import n2.AtlasApi;
import standin.StandInAccount;

/**
 * An album's settings page, opened by the route the album's photo page takes: it names the album and
 * offers to open the shared album while it is closed; confirming opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AtlasSettingActivityTest {

    @Test
    public void theSettingsPageOpensTheClosedSharedAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "bob@cloud.test");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Marking the active network as Wi-Fi with internet lets the album request and the switch
        // change go through.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // The album is created on a worker thread, and get() blocks until the server's reply has
        // been unwrapped.
        AtlasRes atlas = Executors.newSingleThreadExecutor().submit(() -> ApiClient.getInstance().create(AtlasApi.class)
                .createAtlas(new CreateAtlasReq("Trip")).blockingFirst().data.getAtlas()).get();

        // The album travels under the key key_data; the activity is then built from the intent the
        // router started.
        CloudRouter.getInstance().route("/atlas/AtlasSettingActivity").withSerializable("key_data", atlas).navigateWith(app);
        AtlasSettingActivity page = Robolectric.buildActivity(AtlasSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Running the looper lets the settings fragment attach before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) page.getSupportFragmentManager().findFragmentByTag("SettingPreferenceFragment");
        Preference name = list.findPreference("rename_atlas_title");
        // The rename row's summary is expected to carry the album name given at creation.
        assertEquals("Trip", name.getSummary().toString());
        COUIButton action = page.findViewById(R.id.atlas_action);
        // While the switch is still closed, the action button is expected to read as the open
        // label.
        assertEquals(app.getString(R.string.open_atlas), action.getText().toString());

        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click only shows a confirmation dialog; nothing changes until its positive button is
        // pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the confirmation's work 100 ms of looper time before the switch state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(AtlasConstants.STATE_ENABLED, AtlasSyncHelper.getSwitchState(app));
        // The toast text is the tips string formatted with the album name.
        assertEquals(app.getString(R.string.open_shared_album_tips, "Trip"), ShadowToast.getTextOfLatestToast());
    }
}
