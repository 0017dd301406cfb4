/*
 * Signs an account in for tests by driving the app's own flows. The hosts are pointed at
 * CloudServer and the privacy dialog is agreed through its button. A package named as the account
 * app is installed in the package manager, and the sign-in goes through the account provider's
 * call method. signIn returns only after isLogin2 reports true on a worker thread, so callers can
 * use the account at once. showAgreement and agreeOnAgreementScreen can also be used alone to
 * reach or answer the agreement dialog.
 */
package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.heytap.cloud.account.CloudUCAccountSDKInitProvider;
import com.heytap.cloud.privacy.activity.PrivacyAgreementHostActivity;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.usercenter.AccountCenterProvider;
import com.oplus.accountsdk.service.common.util.AcPackageUtil;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV300;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import account.ipc.CachingAccountIpc;
import account.manager.CloudAccountManager;
import app.config2.TangramConfigManager;
import app.context.GlobalContext;
import app.netrequest.RetrofitProvider;

/**
 * A user who has agreed on the privacy screen and signed in through the account centre stand-in, with the app's
 * hosts pointed at the stand-in server.
 */
public final class StandInAccount {
    public static CloudServer signIn(Application app, String name) throws Exception {
        GlobalContext.init(app);
        CloudServer server = StandInHosts.install(app);
        RetrofitProvider.getInstance().setConfigFetch(TangramConfigManager.createProductListener());
        agreeOnAgreementScreen(app);
        // Grants the component permission and installs a package under the account package name
        // with a version code, so the account SDK finds an account app on this phone.
        shadowOf(app).grantPermissions("com.usercenter.permission.COMPONENT_SAFE");
        PackageInfo info = new PackageInfo();
        info.packageName = AcPackageUtil.ACCOUNT_PACKAGE;
        info.setLongVersionCode(80100);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = AcPackageUtil.ACCOUNT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Registers both providers with Robolectric so that content resolver calls to their
        // authorities reach them in-process.
        Robolectric.setupContentProvider(CloudUCAccountSDKInitProvider.class, "com.heytap.cloud.ucaccountsdk.init");
        Robolectric.setupContentProvider(AccountCenterProvider.class, AccountCenterProvider.AUTHORITY);
        // Clears any cached account answer before init, and again after sign-in, so isLogin2 reads
        // the new state rather than one cached by an earlier test or step.
        CachingAccountIpc.getInstance().clearCache();
        CloudAccountManager.getInstance().init(app, false, () -> true);
        // Signs in by name through the provider's call method; idling the main looper afterwards
        // runs the work the sign-in posts to it.
        app.getContentResolver().call(AccountAgentV300.ACCOUNT_URI, AccountCenterProvider.METHOD_SIGN_IN, name, null);
        shadowOf(Looper.getMainLooper()).idle();
        CachingAccountIpc.getInstance().clearCache();
        // isLogin2 is read off the main thread and awaited for up to 10 seconds; the assert fails
        // the calling test if the sign-in did not take.
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> CloudAccountManager.getInstance().isLogin2())
                .get(10, TimeUnit.SECONDS));
        return server;
    }

    /** Opens the privacy agreement the way the app does and returns its dialog, not yet answered. */
    public static AlertDialog showAgreement(Application app) {
        // A plain activity that has been set up serves as the screen that openAgreementPage starts
        // from.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CloudPrivacyManager.openAgreementPage(screen);
        // Robolectric only records the activity the page asked for, so the host activity is built
        // from that recorded intent; the dialog appears after the looper idles.
        Robolectric.buildActivity(PrivacyAgreementHostActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Agrees on the privacy agreement screen as a user does. */
    public static void agreeOnAgreementScreen(Application app) {
        // Clicking the positive button is the user's agreement; the idle lets the work the click
        // posts run.
        showAgreement(app).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
