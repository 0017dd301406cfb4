/*
 * Checks when SwitchGuideProvider reports its guide as due, against a test server. A fresh account
 * has nothing to guide, and a gallery switch reported on from another device makes the guide due.
 * dismissGuide clears it, and a sign-out followed by a new sign-in makes it due again.
 * isGuideShown and token fetches run through onWorker, off the test thread.
 */
package com.heytap.cloud.switchguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.heytap.cloud.router.service.SwitchGuideProvider;
import com.heytap.usercenter.AccountCenterProvider;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV300;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import account.manager.CloudAccountManager;
import cloud.fendarel.CloudRouter;
import standin.CloudServer;
import standin.StandInAccount;

/**
 * The switch guide is due when the account has switches on on another phone and none here; a dismissal keeps it
 * away until the account signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchGuideProviderTest {
    /**
     * Switch name sent unchanged in the report to the server.
     */
    private static final String GALLERY = "cloud_dalvetec_switch_fa2c3dc1d4ae1974";

    /**
     * Runs the call on a new single-thread executor and waits up to 20 seconds; a timeout, or the
     * call's own failure, surfaces from get as an exception.
     */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get(20, TimeUnit.SECONDS);
    }

    /** The account's old phone reports its gallery switch on, as that phone's app does. */
    private static void oldPhoneHasGalleryOn(CloudServer server) throws Exception {
        // The token is fetched fresh on each call, so after the account switch below the report
        // goes to the newly signed-in account.
        String token = onWorker(CloudAccountManager.getInstance()::getToken2);
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/switch/v1/reportSwitchUpdate").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("OCLOUD-TOKEN", token);
        c.setRequestProperty("OCLOUD-DUID", "old-phone");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"switchs\":[{\"switchName\":\"" + GALLERY + "\",\"switchState\":1}]}").getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails here, before the guide is queried.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void theGuideIsDueUntilDismissedAndAgainForTheNextAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "guide-user");
        CloudRouter.init(app);
        SwitchGuideProvider guide = CloudRouter.getInstance().getService(SwitchGuideProvider.class);
        guide.initModule(app);

        assertFalse("nothing to guide on a new account", onWorker(guide::isGuideShown));
        oldPhoneHasGalleryOn(server);
        assertTrue(onWorker(guide::isGuideShown));

        guide.dismissGuide(app, "home");
        assertFalse(onWorker(guide::isGuideShown));

        Bundle clean = new Bundle();
        clean.putBoolean(AccountCenterProvider.EXTRA_CLEAN_DATA, false);
        // Signs out without clearing data (EXTRA_CLEAN_DATA false) and signs in a second user
        // through the account provider's call methods. The idle then runs the sign-out handling
        // queued on the main looper.
        app.getContentResolver().call(AccountAgentV300.ACCOUNT_URI, AccountCenterProvider.METHOD_SIGN_OUT, null, clean);
        app.getContentResolver().call(AccountAgentV300.ACCOUNT_URI, AccountCenterProvider.METHOD_SIGN_IN, "guide-user-2", null);
        shadowOf(Looper.getMainLooper()).idle();
        oldPhoneHasGalleryOn(server);
        boolean due = false;
        // The dismissal is forgotten asynchronously, so this polls up to 400 times, idling and
        // sleeping 50 ms between tries: roughly 20 seconds plus the worker calls.
        for (int i = 0; i < 400 && !due; i++) {
            due = onWorker(guide::isGuideShown);
            if (!due) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
        assertTrue("a sign-out forgets the dismissal", due);
    }
}
