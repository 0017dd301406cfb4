/*
 * Registers two pieces of deferred work: an agree listener on CloudPrivacyListenerDispatcher and a
 * license request on LicenseController. It checks that neither runs while the agreement is
 * refused, and that each runs exactly once after it is accepted. Agreement state is read through
 * PrivacyApi. settle waits for the listeners, which reach the main thread only after a worker
 * thread posts them.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.heytap.cloud.privacy.CloudPrivacyListenerDispatcher;
import com.heytap.cloud.privacyapi.LicenseController;
import com.heytap.cloud.privacyapi.PrivacyApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInAccount;
import task.MainThreadTask;

/** The privacy gate: work waiting for the agreement runs once the user agrees on the agreement screen, and not before. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {

    @Test
    public void waitingWorkRunsOnlyAfterTheUserAgrees() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger deferredInit = new AtomicInteger();
        AtomicInteger licenseAgreed = new AtomicInteger();
        CloudPrivacyListenerDispatcher.Companion.getInstance().addAgreeListener(new MainThreadTask() {
            @Override
            public void run() {
                deferredInit.incrementAndGet();
                // The listener removes itself as it runs, so a later agreement would not run it a
                // second time.
                CloudPrivacyListenerDispatcher.Companion.getInstance().removeAgreeListener(this);
            }
        });
        LicenseController.Companion.getInstance().requestAgree(new LicenseController.AgreeLicenseListener() {
            @Override
            public void agree() {
                licenseAgreed.incrementAndGet();
            }
        });
        // Idling here shows that registering alone runs nothing.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PrivacyApi.isLicenseAgreed());
        assertFalse(PrivacyApi.isShowNetworkConnectStatement(app));
        assertEquals("nothing runs before the agreement", 0, deferredInit.get() + licenseAgreed.get());

        // The negative button on the agreement dialog refuses the agreement.
        StandInAccount.showAgreement(app).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waiting for a count of 0 makes the loop exit at once. Only the final 200 ms pause and
        // idle give any late listener a chance to run and be caught.
        settle(deferredInit, 0);
        assertFalse("not agreeing leaves the app unagreed", PrivacyApi.isAgreed(app));
        assertEquals("and the deferred init undone", 0, deferredInit.get() + licenseAgreed.get());

        StandInAccount.agreeOnAgreementScreen(app);
        settle(deferredInit, 1);

        assertTrue(PrivacyApi.isAgreed(app));
        assertTrue("agreeing also accepts the network statement", PrivacyApi.isShowNetworkConnectStatement(app));
        assertEquals(1, deferredInit.get());
        assertEquals(1, licenseAgreed.get());
    }

    /** The agreement notifies its listeners from a worker thread, which posts them to the main thread. */
    private static void settle(AtomicInteger counter, int expected) throws InterruptedException {
        // Polls up to 50 times, 100 ms apart, running posted main-thread work each time. It then
        // pauses 200 ms more and idles once, so work posted just after the count matched also
        // runs.
        for (int i = 0; i < 50 && counter.get() != expected; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
