package com.heytap.cloud.backup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.heytap.cloud.R;
import com.heytap.cloud.backup.fragment.CloudBackupHomePagePreferenceFragment;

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

/** The backup main route as a signed-in user opens it: the home page shows the server's latest backup. */
@RunWith(RobolectricTestRunner.class)
public class BackupMainScreenTest {

    @Test
    public void mainRouteShowsTheLatestBackupOfTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "bob@cloud.test");
        CloudRouter.init(app);
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
        // another device of the account finished a backup today
        String packetId = post(server, "/full/v3/initBackup", "{}").split("\"packetId\":\"")[1].split("\"")[0];
        post(server, "/full/v4/backup", "{\"packetId\":\"" + packetId + "\",\"moduleName\":\"contact\","
                + "\"fullFileList\":[{\"itemId\":\"1\",\"fileSize\":10}]}");
        post(server, "/full/v4/finishBackup", "{\"packetId\":\"" + packetId + "\"}");

        CloudRouter.getInstance().route("/backup/BackupRestoreMainActivity").withString("enter_from", "settings").navigateWith(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BackUpAllActivity.class.getName(), intent.getComponent().getClassName());
        BackUpAllActivity screen = Robolectric.buildActivity(BackUpAllActivity.class, intent).setup().get();

        String today = app.getString(R.string.hint_backup_today);
        TextView title = null;
        for (int i = 0; i < 200 && (title == null || !title.getText().toString().startsWith(today)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            title = screen.findViewById(R.id.main_state_title);
        }
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.fl_base_content);
        assertTrue(page instanceof CloudBackupHomePagePreferenceFragment);
        assertNotNull("the backup state shows", title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertTrue(title.getText().toString(), title.getText().toString().startsWith(today));
        // the packet holds items: the title tells so after the time
        assertTrue(title.getText().toString(), title.getText().toString().endsWith(app.getString(R.string.hint_backup_has_item)));
    }

    private static String post(CloudServer server, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
