package cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import cloud.fendarel.CloudRouter;

/**
 * The sync settings menu asks the sync core provider to tell a module's app that its switch item shows: the
 * provider maps the app's package to the module name (ModuleMapper) and notifies that module's status uri; a
 * package that maps to no module notifies nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncModuleVisibleTest {

    @Test
    public void aModulePackageNotifiesItsStatusUri() {
        Application app = RuntimeEnvironment.getApplication();
        CloudRouter.init(app);
        CloudSyncCoreProvider provider = CloudRouter.getInstance().getService(CloudSyncCoreProvider.class);

        provider.syncModule(app, "com.android.contacts");
        provider.syncModule(app, "com.example.notamodule");

        List<Uri> notified = new ArrayList<>();
        for (ShadowContentResolver.NotifiedUri n : Shadows.shadowOf(app.getContentResolver()).getNotifiedUris()) {
            notified.add(n.uri);
        }
        assertEquals(1, notified.size());
        assertTrue(notified.contains(Uri.parse("content://ocloudstatus/contact/is_visible")));
    }
}
