/*
 * Runs the app's account layer under Robolectric against an in-process account-centre provider.
 * setUp installs a package under the account-centre name, resets the SDK's singletons, registers
 * the SDK's init provider and the centre's provider, and initialises CloudAccountManager with a
 * consent supplier read from the agreed flag. Tests drive the centre through content-provider
 * calls. They then wait on latches or poll while idling the main looper, because listeners and
 * LiveData deliver through it. Account reads run on one worker thread with a ten-second limit
 * each.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.heytap.cloud.account.CloudUCAccountSDKInitProvider;
import com.heytap.usercenter.AccountCenterProvider;
import com.oplus.accountsdk.base.account.beans.AcApiResponse;
import com.oplus.accountsdk.service.account.AcIDAccountManager;
import com.oplus.accountsdk.service.account.clients.AcV1AccountClient;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.oplus.accountsdk.service.common.util.AcPackageUtil;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV300;
import com.oplus.accountsdk.service.old.heytap.bean.AcUserEntity;
import com.oplus.accountsdk.service.old.heytap.bean.IpcAccountEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.LoginManager;
import account.ipc.CachingAccountIpc;
import account.manager.CloudAccountManager;
import account.model.CloudAccountEntity;
import app.context.GlobalContext;
import com.heytap.cloud.commonbase.utils.CloudActivityManager;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.ui.CloudAppAccountActivity;
import androidx.preference.PreferenceGroup;
import com.oplus.accountsdk.service.old.heytap.utils.AcOldConstants;
import com.heytap.cloud.push.manager.CloudPushManager;
import push.PushManager;

/**
 * Sign-in state: the account SDK (set up by its init provider from the manifest) reads the account
 * from the account centre stand-in, and the account receiver turns its login and logout broadcasts
 * into the app's listener calls once the privacy agreement is given.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
    private Application app;
    /**
     * A single thread, so the account reads in a test run one after another and never on the main
     * looper thread that the test idles.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Read by the consent supplier handed to CloudAccountManager.init. JUnit makes a new instance
     * for each test, so it starts false every time.
     */
    private final AtomicBoolean agreed = new AtomicBoolean();

    @Before
    public void setUp() {
        // Robolectric gives each test a new Application. GlobalContext is pointed at it before
        // anything that reads it runs.
        app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        // the account centre's broadcasts carry the permission its receivers ask for
        shadowOf(app).grantPermissions("com.usercenter.permission.COMPONENT_SAFE");
        // Installs the account-centre package at one version for every test;
        // theAgentFollowsTheAccountCentreVersion reinstalls it at other versions.
        installAccountCentre(80100);
        freshProcess();
        // Runs after freshProcess, so the init provider sets the SDK up with this test's
        // Application and the reset does not undo it.
        Robolectric.setupContentProvider(CloudUCAccountSDKInitProvider.class, "com.heytap.cloud.ucaccountsdk.init");
        Robolectric.setupContentProvider(AccountCenterProvider.class, AccountCenterProvider.AUTHORITY);
        // Drops any account an earlier test cached, because the IPC cache is a singleton that
        // outlives each Application.
        CachingAccountIpc.getInstance().clearCache();
        // The supplier is passed as agreed::get rather than a fixed value, so a test that sets
        // agreed later changes what the manager sees without a new init.
        CloudAccountManager.getInstance().init(app, false, agreed::get);
    }

    /** Each test has a new Application: the SDK's manager and client forget the last one, as in a new process. */
    private static void freshProcess() {
        try {
            // Clears the manager's appContext and the client class's static mInstance, so the
            // set-up that follows works from this test's Application.
            java.lang.reflect.Field field = AcIDAccountManager.class.getDeclaredField("appContext");
            field.setAccessible(true);
            field.set(AcIDAccountManager.getInstance(), null);
            java.lang.reflect.Field client = AcV1AccountClient.class.getDeclaredField("mInstance");
            client.setAccessible(true);
            client.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed field makes setUp fail at once, instead of letting the test run on the
            // previous test's Application.
            throw new AssertionError(e);
        }
    }

    private void installAccountCentre(int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = AcPackageUtil.ACCOUNT_PACKAGE;
        // The long version code is the number that the tests vary: 80100 in setUp, and 300, 331
        // and 574 in the version test.
        info.setLongVersionCode(version);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = AcPackageUtil.ACCOUNT_PACKAGE;
        // Installing the same package name again replaces the earlier entry, which is how the
        // version test steps through versions.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private <T> T onWorker(Callable<T> call) throws Exception {
        // Waits at most ten seconds. A hang fails the test with TimeoutException, and an exception
        // thrown inside the call comes back wrapped in ExecutionException.
        return worker.submit(call).get(10, TimeUnit.SECONDS);
    }

    private Bundle accountCentre(String method, String arg, Bundle extras) {
        // The call goes straight to the registered provider. Idling the main looper afterwards
        // runs what it posted, such as its sign-in and sign-out broadcasts.
        Bundle answer = app.getContentResolver().call(AccountAgentV300.ACCOUNT_URI, method, arg, extras);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void signInAndOutThroughTheAccountCentreReachTheApp() throws Exception {
        CloudAccountManager manager = CloudAccountManager.getInstance();
        CountDownLatch loggedIn = new CountDownLatch(1);
        CountDownLatch loggedOut = new CountDownLatch(1);
        AtomicReference<CloudAccountEntity> login = new AtomicReference<>();
        AtomicReference<CloudAccountEntity> logout = new AtomicReference<>();
        manager.addLoginListener(entity -> {
            login.set(entity);
            loggedIn.countDown();
        });
        manager.addLogoutListener(entity -> {
            logout.set(entity);
            loggedOut.countDown();
        });
        assertFalse(onWorker(manager::isLogin2));

        // Consent is given before signing in, so the login broadcast reaches the listener.
        agreed.set(true);
        // The centre's answer carries the token it issued, which is compared below with the token
        // the manager reads.
        String token = accountCentre(AccountCenterProvider.METHOD_SIGN_IN, "alice@cloud.test", null).getString("authToken");
        assertTrue(loggedIn.await(10, TimeUnit.SECONDS));
        assertTrue(login.get().getLogin());
        assertEquals("alice@cloud.test", onWorker(manager::getAccountName2));
        assertTrue(onWorker(manager::isLogin2));
        assertEquals(token, onWorker(manager::getToken2));

        Bundle clean = new Bundle();
        // EXTRA_CLEAN_DATA set on sign-out comes through to the logout entity as
        // getCheckDeleteData returning true.
        clean.putBoolean(AccountCenterProvider.EXTRA_CLEAN_DATA, true);
        accountCentre(AccountCenterProvider.METHOD_SIGN_OUT, null, clean);
        assertTrue(loggedOut.await(10, TimeUnit.SECONDS));
        assertFalse(logout.get().getLogin());
        assertTrue(logout.get().getCheckDeleteData());
        assertFalse(onWorker(manager::isLogin2));
    }

    @Test
    public void broadcastsBeforeThePrivacyAgreementAreIgnored() throws Exception {
        CountDownLatch loggedIn = new CountDownLatch(1);
        CloudAccountManager.getInstance().addLoginListener(entity -> loggedIn.countDown());
        accountCentre(AccountCenterProvider.METHOD_SIGN_IN, "bob@cloud.test", null);
        // agreed stays false in this test, so the one-second wait has to run out with the listener
        // still uncalled.
        assertFalse(loggedIn.await(1, TimeUnit.SECONDS));
    }

    @Test
    public void theAgentFollowsTheAccountCentreVersion() throws Exception {
        accountCentre(AccountCenterProvider.METHOD_SIGN_IN, "carol@cloud.test", null);
        int[] versions = {300, 331, 574};
        // Row i gives the expected country and whether a device id exists at versions[i]: at 300
        // neither, at 331 only the country, at 574 both.
        String[][] expected = {{null, null}, {"CN", null}, {"CN", "set"}};
        for (int i = 0; i < versions.length; i++) {
            installAccountCentre(versions[i]);
            // The cache is cleared for each version, so each read reflects the version just
            // installed and not the entity read before.
            CachingAccountIpc.getInstance().clearCache();
            IpcAccountEntity entity = onWorker(() -> CachingAccountIpc.getInstance().ipcEntity(app));
            assertEquals("carol@cloud.test", entity.accountName);
            assertEquals(expected[i][0], entity.country);
            // A null in the second column means deviceId has to be null; any other entry only
            // requires a non-empty id.
            if (expected[i][1] == null) {
                assertNull(entity.deviceId);
            } else {
                assertTrue(entity.deviceId.length() > 0);
            }
        }
    }

    @Test
    public void theAccountIsCachedAndAnExpiredTokenIsNotSentAgain() throws Exception {
        // The same client object answers all four reads below.
        AcV1AccountClient client = AcV1AccountClient.get(app);
        accountCentre(AccountCenterProvider.METHOD_SIGN_IN, "dave@cloud.test", null);
        CachingAccountIpc.getInstance().clearCache();
        AcApiResponse<AcAccountInfo> first = onWorker(client::getAccountInfo);
        assertTrue(first.isSuccess());
        assertEquals("dave@cloud.test", first.getData().getAccountName());

        // the server ends the token; the SDK still holds the account it read, with the old token
        accountCentre(AccountCenterProvider.METHOD_EXPIRE_TOKEN, null, null);
        // Two reads in a row return the same code, so the second read does not recover on its own;
        // only clearing the IPC cache below brings success back.
        assertEquals(3040, onWorker(client::getAccountInfo).getCode());
        assertEquals(3040, onWorker(client::getAccountInfo).getCode());

        CachingAccountIpc.getInstance().clearCache();
        assertTrue(onWorker(client::getAccountInfo).isSuccess());
    }

    @Test
    public void aTokenRefreshThatFailsWithoutLoginStillAnswers() throws Exception {
        accountCentre(AccountCenterProvider.METHOD_SIGN_IN, "frank@cloud.test", null);
        // the account centre cannot refresh the token (not an auth error), and no login is asked for
        assertFalse(onWorker(() -> CloudAccountManager.getInstance().checkFlag(false)));
    }

    @Test
    public void aVerifyThatNeedsALoginAnswersOnceWithTheRetriedResult() throws Exception {
        agreed.set(true);
        accountCentre(AccountCenterProvider.METHOD_SIGN_IN, "gina@cloud.test", null);
        CachingAccountIpc.getInstance().clearCache();
        // Reads the token once, so the SDK holds the account and that token before the centre
        // expires it.
        onWorker(CloudAccountManager.getInstance()::getToken2);
        // the server ends the token the SDK still holds, so the verify page answers 3040 and a login starts
        accountCentre(AccountCenterProvider.METHOD_EXPIRE_TOKEN, null, null);
        // The check after this registers the activity tracker only when no foreground activity is
        // tracked, then starts a second activity so the tracker records it.
        Robolectric.buildActivity(Activity.class).setup();
        if (CloudActivityManager.getForegroundActivity() == null) {
            // the activity tracker the app registers at start-up, where this start left it out
            app.registerActivityLifecycleCallbacks(new CloudActivityManager());
            Robolectric.buildActivity(Activity.class).setup();
        }
        // the account centre's login page
        ComponentName page = new ComponentName(AcPackageUtil.getAccountPackageName(app), "LoginContainer");
        // The filter pairs the container action with the default category, which an implicit
        // startActivity requires, so the login intent resolves to this page.
        IntentFilter filter = new IntentFilter(AcOldConstants.Actions.getContainerAction(app));
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, filter);
        // The list is synchronized because the verify result may arrive on another thread while
        // the test reads it.
        List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
        CloudAccountManager.getInstance().verifyDefault(result -> codes.add(result.getCode()));
        Intent login = null;
        // Polls up to 200 times at 50 ms each, about ten seconds, and idles the main looper every
        // round so that posted work can run.
        for (int i = 0; i < 200 && login == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            login = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AcOldConstants.Actions.getContainerAction(app), login.getAction());

        // the user signs in again on the account centre's page
        CachingAccountIpc.getInstance().clearCache();
        // Hands the client a login result as the page would. The cache was cleared just before, so
        // the next read fetches the account again.
        AcV1AccountClient.get(app).notifyLoginResult(new AcUserEntity(30001001, "", "gina@cloud.test", null));
        // Waits until a code is recorded and the last one is not the error code. The assertion
        // then requires exactly one result, 0, so an error reported before the retry fails the
        // test.
        for (int i = 0; i < 200 && (codes.isEmpty() || codes.get(codes.size() - 1) == 3040); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singletonList(0), codes);
    }

    @Test
    public void theAccountReceiverAndViewModelFollowSignInAndOut() throws Exception {
        // A package under the push service's name is installed, and unregisterPush runs before
        // sign-in, so the registration counted below comes from this login.
        PackageInfo pushService = new PackageInfo();
        pushService.packageName = PushManager.PUSH_SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(pushService);
        CloudPushManager.Companion.getInstance().unregisterPush();
        agreed.set(true);
        CloudAccountViewModel model = new CloudAccountViewModel(app);
        AtomicReference<CloudAccountEntity> shown = new AtomicReference<>();
        // observeForever needs no lifecycle owner, so shown takes every value delivered while the
        // test idles the main looper.
        model.getAccountInfo().observeForever(shown::set);

        accountCentre(AccountCenterProvider.METHOD_SIGN_IN, "erin@cloud.test", null);
        // LoginManager already reports the login when the call returns. Push registration and the
        // LiveData update arrive later and are polled for.
        assertTrue(LoginManager.getInstance().isLoggedIn());
        // the login broadcast registers push for the new account
        for (int i = 0; i < 400 && app.getSharedPreferences("push_service_registrations", 0).getAll().isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Exactly one entry must exist after up to 400 polls at 50 ms each, so a second
        // registration for the same login would fail here.
        assertEquals(1, app.getSharedPreferences("push_service_registrations", 0).getAll().size());
        // This loop also idles the main looper each round, because posted LiveData values are
        // delivered on it.
        for (int i = 0; i < 400 && (shown.get() == null || !shown.get().getLogin()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown.get().getLogin());

        // Signs out without EXTRA_CLEAN_DATA; the loop then waits until the shown entity reports
        // logged out.
        accountCentre(AccountCenterProvider.METHOD_SIGN_OUT, null, null);
        for (int i = 0; i < 400 && shown.get().getLogin(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(shown.get().getLogin());
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void theAccountScreenOpensTheAccountCentre() {
        // setup() takes the activity to resumed, and idling then lets posted work finish before
        // the preference screen is read.
        CloudAppAccountActivity activity = Robolectric.buildActivity(CloudAppAccountActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CloudAppAccountActivity.CloudAppAccountFragment fragment = (CloudAppAccountActivity.CloudAppAccountFragment)
                activity.getSupportFragmentManager().findFragmentById(com.heytap.cloud.R.id.account_fragment_container);
        // The first preference is a group of three rows. Its first row is the revise-info entry,
        // and clicking it has to start the centre's account-setting action, read back from the
        // started-activity queue.
        PreferenceGroup rows = (PreferenceGroup) fragment.getPreferenceScreen().getPreference(0);
        assertEquals(3, rows.getPreferenceCount());
        assertEquals(app.getString(com.heytap.cloud.R.string.account_revise_info), rows.getPreference(0).getTitle().toString());
        rows.getPreference(0).performClick();
        assertEquals(AcOldConstants.IntentAction.getAccountSettingAction(app), shadowOf(activity).getNextStartedActivity().getAction());
    }
}
