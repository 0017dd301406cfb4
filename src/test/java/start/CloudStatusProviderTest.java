/*
 * Queries the app's status provider through ContentResolver.call with the method get_cloud_status,
 * passing a query as the call's arg and module and key in the extras, then reads the answer from
 * the returned bundle. The tests compare answers before and after StandInAccount.signIn, after
 * all-files access is granted, and for two modules of the switch-guide query. Each call runs on
 * its own worker thread and is awaited for up to 20 seconds.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.StandInAccount;

/** Another app asks the cloud's state through the status provider, the way it calls it. */
@RunWith(RobolectricTestRunner.class)
public class CloudStatusProviderTest {
    private static final Uri URI = Uri.parse("content://ocloudstatus");

    /**
     * With a query, the answer comes back under "key"; with a null query, it comes back under the
     * key named in the extras, as the asserts show.
     */
    private static Bundle status(Application app, String query, String module, String key) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("module", module);
        extras.putString("key", key);
        return Executors.newSingleThreadExecutor().submit(
                () -> app.getContentResolver().call(URI, "get_cloud_status", query, extras)).get(20, TimeUnit.SECONDS);
    }

    @Test
    public void agreementAndLoginStateFollowTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(status(app, "has_agree_user_agreement", null, null).getBoolean("key"));
        // Before sign-in the licence state reads -1; after sign-in it reads 1.
        assertEquals(-1, status(app, null, "album", "key_show_license").getInt("key_show_license"));

        StandInAccount.signIn(app, "status-user");
        assertTrue(status(app, "has_agree_user_agreement", null, null).getBoolean("key"));
        assertEquals(1, status(app, null, "album", "key_login_state").getInt("key_login_state"));
        assertEquals(1, status(app, null, "album", "key_show_license").getInt("key_show_license"));
    }

    @Test
    public void allFilesAccessGivenByTheUserCountsAsGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "status-user");
        // the manifest asks for all-files access, and the user gave it on the phone's shared storage
        ShadowEnvironment.addExternalDir("emulated");
        // Appends MANAGE_EXTERNAL_STORAGE to the requested permissions in the package info
        // Robolectric keeps, copying the array into one that is one slot longer.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = Arrays.copyOf(info.requestedPermissions, info.requestedPermissions.length + 1);
        info.requestedPermissions[info.requestedPermissions.length - 1] = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
        // MODE_ALLOWED for this uid and package is how the user's grant of all-files access
        // appears to the app.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals(1, status(app, null, "album", "key_show_license_and_permission").getInt("key_show_license_and_permission"));
    }

    @Test
    public void switchGuideIsOfferedForTheSyncModulesOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(status(app, "query_support_module_switch_guide", "album", null).getBoolean("key"));
        // Album is offered the switch guide and wifi is not; neither answer needs a signed-in
        // account.
        assertFalse(status(app, "query_support_module_switch_guide", "wifi", null).getBoolean("key"));
    }
}
