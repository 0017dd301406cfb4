/*
 * Has the account's other phone report the scheduled backup switch on, opens
 * PeldaVanGuideDialogActivity, and walks its fragments down to the preference list. There it
 * checks that the backup entry is offered pre-checked while the switch is still off on this phone.
 * Clicking the panel's negative button must then turn the switch on locally and set RESULT_OK.
 * isOn reads local state through SwitchManager, and waitUntil keeps the main looper moving while
 * loading and switching complete.
 */
package com.heytap.cloud.switchguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AppOpsManager;
import android.os.Looper;
import android.os.Process;

import androidx.fragment.app.Fragment;
import androidx.preference.TwoStatePreference;


import com.heytap.cloud.R;
import com.heytap.cloud.switchguide.activity.PeldaVanGuideDialogActivity;
import com.heytap.cloud.switchguide.fragment.PeldaVanGuidePanelFragment;
import com.heytap.cloud.switchguide.fragment.PeldaVanGuidePreferenceFragment;
import com.heytap.cloud.switchmodule.bean.PeldaVan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import account.manager.CloudAccountManager;
import app.peldavan.PeldaVanKeys;
import cloud.fendarel.CloudRouter;
import peldavan.SwitchManager;
import standin.CloudServer;
import standin.StandInAccount;

/** The guide sheet: the switches that the account's other phone has on are offered, and "turn on" switches them on here. */
@RunWith(RobolectricTestRunner.class)
public class SwitchGuideSheetTest {
    /**
     * Key of the backup switch, used both in the server report and as the preference key in the
     * list.
     */
    private static final String BACKUP = "timing_backup_enabled";

    /**
     * Up to 400 rounds of idling and a 25 ms sleep, about 10 seconds; the final assert fails the
     * test if the condition never held.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A missing entry counts as off; otherwise the state must pass PeldaVanKeys.isAboveThreshold.
     */
    private static boolean isOn(String key) {
        PeldaVan peldaVan = SwitchManager.getInstance().getPeldaVan(key);
        return peldaVan != null && PeldaVanKeys.isAboveThreshold(peldaVan.getState());
    }

    /** The account's old phone reports the switch on, as that phone's app does. */
    private static void oldPhoneHasOn(CloudServer server, String key) throws Exception {
        String token = Executors.newSingleThreadExecutor().submit(CloudAccountManager.getInstance()::getToken2).get(20, TimeUnit.SECONDS);
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/switch/v1/reportSwitchUpdate").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("OCLOUD-TOKEN", token);
        c.setRequestProperty("OCLOUD-DUID", "old-phone");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"switchs\":[{\"switchName\":\"" + key + "\",\"switchState\":1}]}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static Application signedIn(String user, String oldPhoneOn) throws Exception {
        // The app's worker thread from an earlier test has been stopped with that test's loopers.
        thread.ThreadUtils.INSTANCE.shutdown();
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, user);
        CloudRouter.init(app);
        if (oldPhoneOn != null) {
            oldPhoneHasOn(server, oldPhoneOn);
        }
        return app;
    }

    @Test
    public void theGuideSheetTurnsOnWhatTheOtherPhoneHasOn() throws Exception {
        Application app = signedIn("sheet-user", BACKUP);
        // The phone's shared storage, to which the user gave the app all-files access (backup needs it).
        ShadowEnvironment.addExternalDir("emulated");
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        PeldaVanGuideDialogActivity activity = Robolectric.buildActivity(PeldaVanGuideDialogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found by its tag, the panel is its first child fragment and the preference
        // list is the panel's first child, so a change in that nesting breaks these casts.
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("bottom sheet");
        PeldaVanGuidePanelFragment panel = (PeldaVanGuidePanelFragment) sheet.getChildFragmentManager().getFragments().get(0);
        PeldaVanGuidePreferenceFragment list = (PeldaVanGuidePreferenceFragment) panel.getChildFragmentManager().getFragments().get(0);
        // The backup preference appears only after the list has loaded the other phone's switches,
        // so the test waits for it.
        waitUntil(() -> list.findPreference(BACKUP) != null);
        assertTrue(((TwoStatePreference) list.findPreference(BACKUP)).isChecked());
        // Checked in the list but not yet on locally: the sheet only offers the switch until the
        // button is tapped.
        assertTrue(!isOn(BACKUP));

        panel.requireView().findViewById(R.id.negative).performClick();
        // Switching on completes asynchronously, so the result code is checked only after the
        // local state reads on.
        waitUntil(() -> isOn(BACKUP));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
