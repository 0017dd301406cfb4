/*
 * Seeds the server with one finished backup from a second device of the signed-in account, then
 * opens the packet-list screen for that device and checks that the backup appears there. Three
 * POSTs do the seeding: init, upload one contact file, then finish. The packetId parsed from the
 * init reply ties those three requests together, and it is later the preference key looked up in
 * the list. The router and the lifecycle observer are set up before routing, and the screen is
 * built from the Intent that routing records.
 */
package com.heytap.cloud.backup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.cloud.base.commonsdk.backup.module.ExtraBackupPackageData;
import com.heytap.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cloud.fendarel.CloudRouter;
import lifecycle.InitActivityLifecycleObserver;
import standin.CloudServer;
import standin.StandInAccount;

/** The packet list of a device, opened through its route: it lists that device's backups as the server holds them. */
@RunWith(RobolectricTestRunner.class)
public class BackupPackageListScreenTest {

    @Test
    public void packetListRouteShowsTheDeviceAndItsBackups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "bob@cloud.test");
        CloudRouter.init(app);
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
        // the account's other phone backed up once, automatically
        String packetId = post(server, "/full/v3/initBackup", "{\"operateType\":1}").split("\"packetId\":\"")[1].split("\"")[0];
        post(server, "/full/v4/backup", "{\"packetId\":\"" + packetId + "\",\"moduleName\":\"contact\","
                + "\"fullFileList\":[{\"itemId\":\"1\",\"fileSize\":10}]}");
        post(server, "/full/v4/finishBackup", "{\"packetId\":\"" + packetId + "\"}");

        // The device id "other-phone" in these extras matches the OCLOUD-DEVICE-ID header that
        // post() sent, and "Other phone" is the title the header preference is checked against
        // below.
        CloudRouter.getInstance().route("/backup/BackupPackageListActivity")
                .withParcelable("jump_backup_package_list_data_key",
                        new ExtraBackupPackageData("Other phone", "other-phone", 0L, 10L, false, "backup_record"))
                .navigateWith(app);
        // Under Robolectric, navigateWith only records the start request. The recorded Intent is
        // therefore handed to buildActivity so the screen runs with the routed extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BackupPackageListActivity.class.getName(), intent.getComponent().getClassName());
        BackupPackageListActivity screen = Robolectric.buildActivity(BackupPackageListActivity.class, intent).setup().get();

        Preference packet = null;
        PreferenceFragmentCompat list = null;
        // Polls up to 200 rounds of 50 ms, about 10 s, idling the main looper each round so posted
        // work can run. It stops once a preference keyed by the packet id appears in a fragment
        // whose preference screen has been built.
        for (int i = 0; i < 200 && packet == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof PreferenceFragmentCompat && ((PreferenceFragmentCompat) f).getPreferenceScreen() != null) {
                    list = (PreferenceFragmentCompat) f;
                    // list keeps the fragment in which the packet was searched for, so the header
                    // lookup below uses the same screen.
                    packet = list.findPreference(packetId);
                }
            }
        }
        assertNotNull("the device's backup is listed", packet);
        assertEquals("Other phone", list.findPreference("key_backup_device_header").getTitle().toString());
        // the device's last backup is marked as the latest
        String latest = app.getString(R.string.backup_packet_latest_time, "").trim();
        assertTrue(packet.getTitle().toString(), packet.getTitle().toString().endsWith(latest));
    }

    /**
     * Sends one JSON POST to the server's base URL plus the path and returns the whole reply body
     * as UTF-8. getInputStream throws on an HTTP error status, which fails the test. The two
     * OCLOUD headers name the calling device, so every seeded request comes from the same device.
     */
    private static String post(CloudServer server, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("OCLOUD-DEVICE-ID", "other-phone");
        c.setRequestProperty("OCLOUD-MODEL", "Other phone");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
