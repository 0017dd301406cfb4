package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.heytap.cloud.privacy.CloudPrivacyListenerDispatcher;
import com.heytap.cloud.privacyapi.LicenseController;
import com.heytap.cloud.privacyapi.PrivacyApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import app.context.GlobalContext;
import task.MainThreadTask;

/** The privacy gate: work waiting for the agreement runs once the user agrees, and not before. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {

    @Test
    public void waitingWorkRunsOnlyAfterTheUserAgrees() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        LicenseController.Companion.getInstance().init(app);
        AtomicInteger deferredInit = new AtomicInteger();
        AtomicInteger licenseAgreed = new AtomicInteger();
        CloudPrivacyListenerDispatcher.Companion.getInstance().addAgreeListener(new MainThreadTask() {
            @Override
            public void run() {
                deferredInit.incrementAndGet();
                CloudPrivacyListenerDispatcher.Companion.getInstance().removeAgreeListener(this);
            }
        });
        LicenseController.Companion.getInstance().requestAgree(new LicenseController.AgreeLicenseListener() {
            @Override
            public void agree() {
                licenseAgreed.incrementAndGet();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PrivacyApi.isLicenseAgreed());
        assertFalse(PrivacyApi.isShowNetworkConnectStatement(app));
        assertEquals("nothing runs before the agreement", 0, deferredInit.get() + licenseAgreed.get());

        PrivacyApi.agreePrivacy(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrivacyApi.isAgreed(app));
        assertTrue("agreeing also accepts the network statement", PrivacyApi.isShowNetworkConnectStatement(app));
        assertEquals(1, deferredInit.get());
        assertEquals(1, licenseAgreed.get());
    }
}
