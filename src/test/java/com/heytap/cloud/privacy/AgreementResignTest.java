/*
 * Drives the privacy agreement through a signed-in account. The controller's init records an
 * encoded user id, and StartHandlers records the agreed version for each token. Publishing a newer
 * protocol then makes the agreement view model report status 2, and confirming re-signs. A second
 * test switches the signed-in account through the account content provider and expects status 1
 * instead. Both tests share the singleton controller and waitFor, which idles the main looper
 * between checks so posted callbacks can run.
 */
package com.heytap.cloud.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import account.ipc.CachingAccountIpc;
import account.manager.CloudAccountManager;
import com.heytap.usercenter.AccountCenterProvider;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV300;
import app.account2.AccountManager;
import app.auth.cloud.CloudAuthProvider;
import standin.StandInAccount;
import standin.StartHandlers;

/**
 * The per-user agreement: the signed-in account's agreement is reported and remembered (encoded); when the server
 * publishes a newer protocol the agreement screen's check asks for a re-sign, and agreeing reports the new version.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementResignTest {

    @Test
    public void aNewProtocolAsksTheAgreedUserToSignAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "alice");
        // as the cloud kit's start (CloudSyncManager) hands the account to the account manager
        AccountManager.getInstance().setAccountAgent(new CloudAuthProvider());
        // The ssoId and token are read on a worker thread with a 10 s limit each. The token later
        // keys the agreed version that StartHandlers keeps.
        String ssoId = Executors.newSingleThreadExecutor().submit(() -> CloudAccountManager.getInstance().getSsoId())
                .get(10, TimeUnit.SECONDS);
        String token = Executors.newSingleThreadExecutor().submit(() -> CloudAccountManager.getInstance().getToken2())
                .get(10, TimeUnit.SECONDS);
        PrivacyDataController controller = PrivacyDataController.Companion.getInstance();

        controller.init(app);
        // init fills the license user id asynchronously, so the test polls until it is no longer
        // empty before comparing.
        waitFor(() -> !controller.getLicenseUserId().isEmpty());
        // The kept id must equal encodeSsoId(ssoId) and differ from the raw ssoId, which shows it
        // is stored encoded rather than as given.
        assertEquals("the agreeing account is kept encoded", controller.encodeSsoId(ssoId), controller.getLicenseUserId());
        assertFalse(controller.getLicenseUserId().equals(ssoId));
        // The report made during init is recorded for this token as agreed version 1.
        assertEquals("1", StartHandlers.agreedVersion(token));

        // Raising the published protocol to 2 makes the agreed version 1 out of date, which the
        // check below must notice.
        StartHandlers.publishProtocol("2");
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CloudPrivacyAgreementViewModel viewModel = new ViewModelProvider(screen).get(CloudPrivacyAgreementViewModel.class);
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        // statuses::add collects every status the check delivers; the assertion reads only the
        // first.
        viewModel.checkPrivacyStatus(screen, statuses::add);
        waitFor(() -> !statuses.isEmpty());
        assertEquals("re-sign needed", Integer.valueOf(2), statuses.get(0));

        // Agreeing reports version 2 for the same token, and the controller's need-resign flag
        // then clears. Both are polled because they settle asynchronously.
        viewModel.confirmResign();
        waitFor(() -> "2".equals(StartHandlers.agreedVersion(token)));
        // Each poll reads isNeedResign on a fresh single-thread executor, as the account reads
        // above are done off the main thread.
        waitFor(() -> Executors.newSingleThreadExecutor().submit(() -> !controller.isNeedResign()).get());
    }

    @Test
    public void anotherAccountThanTheOneThatAgreedIsAskedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "carol");
        AccountManager.getInstance().setAccountAgent(new CloudAuthProvider());
        PrivacyDataController controller = PrivacyDataController.Companion.getInstance();
        controller.init(app);
        // The controller now remembers carol's encoded id as the agreeing account.
        waitFor(() -> !controller.getLicenseUserId().isEmpty());

        // Signs dave in through the account content provider, then drops the cached account so the
        // next check reads dave instead of carol.
        app.getContentResolver().call(AccountAgentV300.ACCOUNT_URI, AccountCenterProvider.METHOD_SIGN_IN, "dave", null);
        CachingAccountIpc.getInstance().clearCache();
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CloudPrivacyAgreementViewModel viewModel = new ViewModelProvider(screen).get(CloudPrivacyAgreementViewModel.class);
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        viewModel.checkPrivacyStatus(screen, statuses::add);
        waitFor(() -> !statuses.isEmpty());
        // The assert message marks status 1 as the changed-user answer, distinct from status 2 for
        // a newer protocol.
        assertEquals("user changed", Integer.valueOf(1), statuses.get(0));
    }

    /** Polls a worker's result, idling the main looper, for up to 20 s. */
    private static void waitFor(Callable condition) throws Exception {
        // 400 tries 50 ms apart bound the wait to about 20 s. The main looper is idled before each
        // check so its posted callbacks have run, and a check that throws ends the wait with that
        // exception.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * A local functional interface, so conditions can throw checked exceptions such as a
     * Future.get inside them.
     */
    private interface Callable {
        boolean call() throws Exception;
    }
}
