package com.heytap.cloud.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.heytap.cloud.dalrania.ManageDalraNiaActivity;
import com.heytap.cloud.pay.api.CloudPayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;
import standin.StandInAccount;

/** The space notification's tap (PayReceiver): with no pay page configured, the space screen opens to buy space. */
@RunWith(RobolectricTestRunner.class)
public class PayReceiverTest {

    @Test
    public void theNotificationsTapOpensTheSpaceScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "payer");
        CloudRouter.init(app);
        Intent tap = new Intent(app, CloudPayManager.INSTANCE.getPayReceiverClass());
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(tap, 0).size());

        new PayReceiver().onReceive(app, tap);
        Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) Thread.sleep(25);
        }
        assertNotNull("a page opened", started);
        assertEquals(ManageDalraNiaActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("is_from_third", true));
    }
}
