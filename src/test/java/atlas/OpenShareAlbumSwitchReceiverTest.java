package atlas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cloud.switchui.AccountSyncConfig;
import app.settings.SwitchStateConstants;
import standin.StandInAccount;

/**
 * The Gallery asks the app, by broadcast, to open the album switch: a signed-in user's closed switch
 * opens (on Wi-Fi only); a request of another type leaves it closed.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenShareAlbumSwitchReceiverTest {

    @Test
    public void theGalleryOpensTheAlbumSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "bob@cloud.test");

        app.sendBroadcast(new Intent("com.heytap.cloud.yes.open.switch").setPackage(app.getPackageName()).putExtra("type", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SwitchStateConstants.stateClose, AccountSyncConfig.getSwitchState(app, "album"));

        app.sendBroadcast(new Intent("com.heytap.cloud.yes.open.switch").setPackage(app.getPackageName()).putExtra("type", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SwitchStateConstants.stateOpenOnlyWifi, AccountSyncConfig.getSwitchState(app, "album"));
    }
}
