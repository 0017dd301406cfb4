package space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.storage.activity.BackUpInfoActivity;
import com.heytap.cloud.storage.activity.DevicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.CloudServer;
import standin.StandInAccount;

/** The backups in the user's space by device: the devices list, and one device's backups. */
@RunWith(RobolectricTestRunner.class)
public class BackupDevicesTest {

    /** Another phone of the account backs up one module of the given size, as its own client does. */
    private static void backUpFrom(CloudServer server, String device, String model, long bytes) throws Exception {
        JsonObject init = post(server, "/full/v3/initBackup", device, model, "{}");
        String packetId = init.getAsJsonObject("data").get("packetId").getAsString();
        post(server, "/full/v4/backup", device, model, "{\"packetId\":\"" + packetId
                + "\",\"moduleName\":\"contact\",\"fullFileList\":[{\"itemId\":\"1\",\"fileSize\":" + bytes + "}]}");
        post(server, "/full/v4/finishBackup", device, model, "{\"packetId\":\"" + packetId + "\"}");
    }

    private static JsonObject post(CloudServer server, String path, String device, String model, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("ocloud-duid", device);
        c.setRequestProperty("ocloud-model", model);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void await(Runnable idle, java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle.run();
            Thread.sleep(50);
        }
    }

    @Test
    public void devicesWithBackupsListTheirSpaceAndOpenTheirBackups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "backup-owner");
        // the phone is on Wi-Fi
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        backUpFrom(server, "phone-a", "Phone A", 3L * 1024 * 1024);
        backUpFrom(server, "phone-b", "Phone B", 5L * 1024 * 1024);

        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class,
                new Intent(app, DevicesActivity.class)).setup().get();
        PreferenceGroup rows = (PreferenceGroup) devices.findPreferenceByKey("backup_devices_info");
        await(() -> shadowOf(Looper.getMainLooper()).idle(), () -> rows.getPreferenceCount() == 2);
        assertEquals(2, rows.getPreferenceCount());
        Preference header = devices.findPreferenceByKey("backup_devices_header");
        assertEquals(UnitConversionUtils.formatSize(8L * 1024 * 1024), header.getSummary().toString());
        Preference phoneB = rows.getPreference(1);
        assertEquals("Phone B", phoneB.getTitle().toString());
        assertEquals(UnitConversionUtils.formatSize(5L * 1024 * 1024), phoneB.getSummary().toString());

        phoneB.performClick();
        Intent opened = shadowOf(devices).getNextStartedActivity();
        assertEquals(BackUpInfoActivity.class.getName(), opened.getComponent().getClassName());
        BackUpInfoActivity backups = Robolectric.buildActivity(BackUpInfoActivity.class, opened).setup().get();
        PreferenceGroup list = (PreferenceGroup) backups.findPreferenceByKey("backup_info_group");
        await(() -> shadowOf(Looper.getMainLooper()).idle(), () -> list.getPreferenceCount() == 1);
        assertEquals(1, list.getPreferenceCount());
        assertNotNull(list.getPreference(0).getTitle());
        assertEquals(UnitConversionUtils.formatSize(5L * 1024 * 1024),
                backups.findPreferenceByKey("backup_info_header").getSummary().toString());
    }
}
