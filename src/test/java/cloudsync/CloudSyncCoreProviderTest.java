/*
 * Calls the sync core provider, obtained through the router, and checks its effects. One test
 * checks the status uri notified for a module, read from the content resolver's record of
 * notifications. The other checks which folders under the app's files directory are listed as old
 * sync directories.
 */
package cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.context.GlobalContext;
import cloud.fendarel.CloudRouter;

/** The sync core provider as the app reaches it through the router. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncCoreProviderTest {

    /**
     * The global context and the router are both initialised before the service lookup.
     */
    private CloudSyncCoreProvider provider(Application app) {
        GlobalContext.init(app);
        CloudRouter.init(app);
        return CloudRouter.getInstance().getService(CloudSyncCoreProvider.class);
    }

    private Uri lastNotified(Application app) {
        List<ShadowContentResolver.NotifiedUri> uris = shadowOf(app.getContentResolver()).getNotifiedUris();
        // Asserting non-empty first keeps get(size - 1) from throwing on an empty list.
        assertTrue("a status change was notified", !uris.isEmpty());
        return uris.get(uris.size() - 1).uri;
    }

    @Test
    public void thePhoneGuardianIsToldUnderItsOwnName() {
        Application app = RuntimeEnvironment.getApplication();

        provider(app).syncModule(app, "phone_guardian");

        // The name phone_guardian appears unchanged as the uri's path segment.
        assertEquals(Uri.parse("content://ocloudstatus/phone_guardian/is_visible"), lastNotified(app));
    }

    @Test
    public void oldSyncDirectoriesAreTheDataTypeFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File files = app.getFilesDir();
        // mkdirs returning true shows the folders did not exist before.
        assertTrue(new File(files, "contact").mkdirs());
        assertTrue(new File(files, "tmp").mkdirs());

        Map<String, List<String>> map = provider(app).getSyncMap();

        String base = files.getAbsolutePath() + File.separator;
        // The list is expected to hold sync_data then contact, in that order, with full paths; the
        // tmp folder is left out.
        assertEquals(Arrays.asList(base + "sync_data", base + "contact"), map.get("old_sync"));
    }
}
