/*
 * Checks that the private safe's provider, once the router hands it out and its initModule runs,
 * handles an "update" push by clearing the stored password version and lock. The stored values are
 * set first so that the clearing can be seen, and the push goes through CloudPushService the way
 * the push SDK would start it.
 */
package secure;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.heytap.cloud.push.service.CloudPushService;
import com.heytap.cloud.router.service.IPriveLixProvider;
import com.heytap.mcssdk.AppPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;
import secure.password.PasswordPreferences;
import standin.StandInAccount;

/**
 * The private safe's provider, as the application's start asks the router for it: its initModule
 * registers the password-change push, which then clears the stored password version and lock.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureProviderInitTest {

    @Test
    public void passwordChangePushClearsTheStoredPasswordAfterInitModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "secure-user");
        // These values are set before the push, so the later asserts can pass only if the push
        // handling cleared them.
        PasswordPreferences.setPasswordVersion(app, "v3");
        PasswordPreferences.setPasswordLock(app, 1234L);
        CloudRouter.init(app);
        CloudRouter.getInstance().getService(IPriveLixProvider.class).initModule(app);

        Intent intent = new Intent().putExtra(AppPushService.EXTRA_TYPE, AppPushService.TYPE_SPT_DATA)
                .putExtra(AppPushService.EXTRA_MESSAGE_ID, "m1").putExtra(AppPushService.EXTRA_CONTENT, "{\"op\":\"update\"}");
        Robolectric.buildService(CloudPushService.class, intent).create().startCommand(0, 1);

        // Only the lock is polled, for up to 400 rounds of 50 ms and without idling the main
        // looper; the version is checked once the lock reads 0.
        for (int i = 0; i < 400 && PasswordPreferences.getPasswordLock(app) != 0L; i++) {
            Thread.sleep(50);
        }
        assertEquals("", PasswordPreferences.getPasswordVersion(app));
        assertEquals(0L, PasswordPreferences.getPasswordLock(app));
    }
}
