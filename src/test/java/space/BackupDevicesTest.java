package space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.R;
import com.heytap.cloud.storage.activity.BackUpDetailActivity;
import com.heytap.cloud.storage.activity.BackUpInfoActivity;
import com.heytap.cloud.storage.activity.DevicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.CloudServer;
import standin.StandInAccount;

/** The backups in the user's space by device: the devices list, one device's backups, and one backup's detail and delete. */
@RunWith(RobolectricTestRunner.class)
public class BackupDevicesTest {

    /** Another phone of the account backs up one module of the given size, as its own client does. */
    private static void backUpFrom(CloudServer server, String device, String model, long bytes) throws Exception {
        // The three calls must run in this order, because initBackup returns the packetId that
        // both the module upload and finishBackup name.
        JsonObject init = post(server, "/full/v3/initBackup", device, model, "{}");
        String packetId = init.getAsJsonObject("data").get("packetId").getAsString();
        // One contact module with a single file of the given size, so the backup's size is exactly
        // bytes and its detail shows one item.
        post(server, "/full/v4/backup", device, model, "{\"packetId\":\"" + packetId
                + "\",\"moduleName\":\"contact\",\"fullFileList\":[{\"itemId\":\"1\",\"fileSize\":" + bytes + "}]}");
        post(server, "/full/v4/finishBackup", device, model, "{\"packetId\":\"" + packetId + "\"}");
    }

    private static JsonObject post(CloudServer server, String path, String device, String model, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Each simulated phone sends its own device id and model in these headers, and the model
        // later shows up as that device's row title.
        c.setRequestProperty("ocloud-device-id", device);
        c.setRequestProperty("ocloud-model", model);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The whole response body is read and parsed as a JSON object; an HTTP error status makes
        // getInputStream throw instead.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Preference titled(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            // contentEquals compares the text of the CharSequence title, so a styled title still
            // matches; when no row matches, the method returns null.
            if (title.contentEquals(group.getPreference(i).getTitle())) return group.getPreference(i);
        }
        return null;
    }

    /** The phone is on Wi-Fi. */
    private static void onWifi(Application app) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Marks the active network as Wi-Fi with internet, so code that checks the active
        // network's capabilities sees Wi-Fi.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    private static void await(Runnable idle, java.util.function.BooleanSupplier done) throws Exception {
        // Up to 400 rounds of 50 ms, about twenty seconds; await never fails by itself, so callers
        // assert the condition afterwards.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle.run();
            Thread.sleep(50);
        }
    }

    @Test
    public void devicesWithBackupsListTheirSpaceAndOpenTheirBackups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "backup-owner");
        onWifi(app);
        // 3 MiB is 3 × 1024 × 1024 = 3,145,728 bytes and 5 MiB is 5,242,880 bytes; the different
        // sizes make each row's summary distinct.
        backUpFrom(server, "phone-a", "Phone A", 3L * 1024 * 1024);
        backUpFrom(server, "phone-b", "Phone B", 5L * 1024 * 1024);

        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class,
                new Intent(app, DevicesActivity.class)).setup().get();
        PreferenceGroup rows = (PreferenceGroup) devices.findPreferenceByKey("backup_devices_info");
        // Phone B is backed up last, and waiting for its row is how the test waits for the list to
        // load.
        await(() -> shadowOf(Looper.getMainLooper()).idle(), () -> titled(rows, "Phone B") != null);
        // The server's own list (other phones of the stand-in account may hold backups too).
        JsonObject all = post(server, "/full/v4/getDevicePacketList", "phone-a", "Phone A", "{}").getAsJsonObject("data");
        assertEquals(all.getAsJsonArray("fullDeviceList").size(), rows.getPreferenceCount());
        Preference header = devices.findPreferenceByKey("backup_devices_header");
        // The header must show the server's usedSpaceSize formatted by the same
        // UnitConversionUtils.formatSize, so the comparison does not depend on units or rounding.
        assertEquals(UnitConversionUtils.formatSize(all.get("usedSpaceSize").getAsLong()), header.getSummary().toString());
        assertNotNull(titled(rows, "Phone A"));
        Preference phoneB = titled(rows, "Phone B");
        // Phone B's row summary is the size of its single backup, 5 MiB formatted the same way.
        assertEquals(UnitConversionUtils.formatSize(5L * 1024 * 1024), phoneB.getSummary().toString());

        phoneB.performClick();
        // The click starts the activity through the devices screen; the started intent is then
        // used to build a real BackUpInfoActivity, so its extras choose the device.
        Intent opened = shadowOf(devices).getNextStartedActivity();
        assertEquals(BackUpInfoActivity.class.getName(), opened.getComponent().getClassName());
        BackUpInfoActivity backups = Robolectric.buildActivity(BackUpInfoActivity.class, opened).setup().get();
        PreferenceGroup list = (PreferenceGroup) backups.findPreferenceByKey("backup_info_group");
        // Phone B made one backup, so the wait is for exactly one row, and the header then shows
        // that backup's 5 MiB.
        await(() -> shadowOf(Looper.getMainLooper()).idle(), () -> list.getPreferenceCount() == 1);
        assertEquals(1, list.getPreferenceCount());
        assertNotNull(list.getPreference(0).getTitle());
        assertEquals(UnitConversionUtils.formatSize(5L * 1024 * 1024),
                backups.findPreferenceByKey("backup_info_header").getSummary().toString());
    }

    @Test
    public void aBackupShowsItsModulesAndDeletingItFreesItsSpace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "backup-cleaner");
        onWifi(app);
        backUpFrom(server, "phone-c", "Phone C", 2L * 1024 * 1024);

        // The devicesn extra names the device directly, skipping the devices list.
        BackUpInfoActivity backups = Robolectric.buildActivity(BackUpInfoActivity.class,
                new Intent(app, BackUpInfoActivity.class).putExtra("devicesn", "phone-c")).setup().get();
        PreferenceGroup list = (PreferenceGroup) backups.findPreferenceByKey("backup_info_group");
        await(() -> shadowOf(Looper.getMainLooper()).idle(), () -> list.getPreferenceCount() == 1);
        list.getPreference(0).performClick();
        Intent opened = shadowOf(backups).getNextStartedActivity();
        assertEquals(BackUpDetailActivity.class.getName(), opened.getComponent().getClassName());
        BackUpDetailActivity detail = Robolectric.buildActivity(BackUpDetailActivity.class, opened).setup().get();
        PreferenceGroup modules = (PreferenceGroup) detail.findPreferenceByKey("backup_detail_group");
        // There is one module row for the single contact module, and its summary "1" matches the
        // one file in that module's list.
        await(() -> shadowOf(Looper.getMainLooper()).idle(), () -> modules.getPreferenceCount() == 1);
        assertEquals("contact", modules.getPreference(0).getTitle().toString());
        assertEquals("1", modules.getPreference(0).getSummary().toString());

        // Delete asks for confirmation, and pressing the positive button of the latest dialog
        // confirms it.
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page finishing is the sign that the deletion has completed.
        await(() -> shadowOf(Looper.getMainLooper()).idle(), detail::isFinishing);
        assertTrue("a deleted backup closes its page", detail.isFinishing());
        String left = post(server, "/full/v4/getDevicePacketList", "phone-c", "Phone C", "{}").toString();
        // "phone-c" must appear nowhere in the server's list, so both the device and its backup
        // are gone.
        assertTrue("the server no longer holds the backup", !left.contains("phone-c"));
    }
}
