/*
 * Signs in and keeps the returned server handle, initializes CloudRouter, and checks that the
 * manifest declares exactly one receiver for the class from getPayReceiverClass. It calls
 * onReceive directly, then polls for the started activity and checks that it is WebExtActivity
 * with the server's pay upgrade page as its URI.
 */
package com.heytap.cloud.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.webview.extension.activity.WebExtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;
import standin.CloudServer;
import standin.StandInAccount;

/** The space notification's tap (PayReceiver) opens the pay page that the pay config names. */
@RunWith(RobolectricTestRunner.class)
public class PayReceiverTest {

    @Test
    public void theNotificationsTapOpensThePayPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "payer");
        CloudRouter.init(app);
        Intent tap = new Intent(app, CloudPayManager.INSTANCE.getPayReceiverClass());
        // The intent names the receiver class, so exactly one match means the manifest declares
        // it.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(tap, 0).size());

        // Calling onReceive directly, not through a broadcast, tests only the receiver's own
        // handling.
        new PayReceiver().onReceive(app, tap);
        Intent started = null;
        // Polls up to 400 times, sleeping 25 ms only while nothing has started.
        for (int i = 0; i < 400 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) Thread.sleep(25);
        }
        assertNotNull("a page opened", started);
        assertEquals(WebExtActivity.class.getName(), started.getComponent().getClassName());
        // The URI is built from the server handle's base URL and compared with Uri equality.
        assertEquals(Uri.parse(server.baseUrl() + "/pay/upgrade.html"), started.getParcelableExtra("$webext_uri"));
    }
}
