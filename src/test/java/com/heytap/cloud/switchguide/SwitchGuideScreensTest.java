/*
 * Starts the switch guide from its two entry points against a signed-in test account: a
 * boot-completed broadcast and the route to the open guide. signedIn resets the app's worker,
 * signs in, initialises the router and can have the account's other phone report a switch on
 * through the server, which the boot path needs before the guide appears. waitUntil keeps the main
 * looper moving while background work finishes.
 */
package com.heytap.cloud.switchguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;



import com.heytap.cloud.R;
import com.heytap.cloud.backup.activity.OpenGuideActivity;
import com.heytap.cloud.switchguide.old.activity.PeldaVanGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import account.manager.CloudAccountManager;
import cloud.fendarel.CloudRouter;
import standin.CloudServer;
import standin.StandInAccount;

/** The switch guide from its starts: the boot broadcast and the open guide's route. */
@RunWith(RobolectricTestRunner.class)
public class SwitchGuideScreensTest {
    /**
     * Gallery switch name reported by the other phone in the boot test.
     */
    private static final String GALLERY = "cloud_dalvetec_switch_fa2c3dc1d4ae1974";

    /**
     * Idles the main looper and sleeps 25 ms up to 400 times, about 10 seconds, then asserts the
     * condition once more so a timeout fails the test.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The account's old phone reports the switch on, as that phone's app does. */
    private static void oldPhoneHasOn(CloudServer server, String key) throws Exception {
        // The token comes from a fresh executor thread and must arrive within 20 seconds.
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
        // A null key skips the report, leaving the account with no switch reported on elsewhere.
        if (oldPhoneOn != null) {
            oldPhoneHasOn(server, oldPhoneOn);
        }
        return app;
    }

    @Test
    public void afterBootTheGuideOpensWhenTheOtherPhoneHasSwitchesOn() throws Exception {
        Application app = signedIn("boot-user", GALLERY);
        // The guide is started from the application context, so the app's shadow is the one
        // polled.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PeldaVanGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOpenGuideTurnsSyncOnThroughTheHomePage() throws Exception {
        Application app = signedIn("open-user", null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CloudRouter.getInstance().route("/switchguide/OpenGuideActivity").navigateWith(from);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(OpenGuideActivity.class.getName(), opened.getComponent().getClassName());
        OpenGuideActivity guide = Robolectric.buildActivity(OpenGuideActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        guide.findViewById(R.id.cloud_open_guide_submit).performClick();
        // The home screen may be started from either the application or the guide activity, so
        // both shadows are checked and the one that holds the intent is consumed.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null || shadowOf(guide).peekNextStartedActivity() != null);
        Intent home = shadowOf(guide).peekNextStartedActivity() != null
                ? shadowOf(guide).getNextStartedActivity() : shadowOf(app).getNextStartedActivity();
        assertNotNull(home.getExtras());
        // The intent must carry extras with key_is_open_sync_switch true, and the guide must be
        // finishing once it hands over.
        assertTrue(home.getBooleanExtra("key_is_open_sync_switch", false));
        assertTrue(guide.isFinishing());
    }

    @Test
    @Config(qualifiers = "b+zh+Hans+CN")
    public void onASimplifiedChinesePhoneTheGuideShowsTheChineseTip() throws Exception {
        // Runs under the Simplified Chinese, China locale from the Config qualifiers; no old-phone
        // report is needed for the language tip.
        signedIn("zh-user", null);
        PeldaVanGuideActivity guide = Robolectric.buildActivity(PeldaVanGuideActivity.class).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.language_layout).getVisibility());
    }
}
