package secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.cloud.base.commonsdk.securepassword.network.ResponseInfo;
import com.heytap.cloud.R;
import com.heytap.cloud.commonbase.utils.CloudActivityManager;
import com.heytap.cloud.homepage.activity.PrivateSafeSettingActivity;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.push.service.CloudPushService;
import com.heytap.cloud.router.service.IPriveLixProvider;
import com.heytap.cloud.securepassword.widget.NumberKeyboardView;
import com.heytap.mcssdk.AppPushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.settings.SwitchStateConstants;
import cloud.fendarel.CloudRouter;
import password.PasswordRepository;
import password.callback.SecurePasswordCallback;
import peldavan.SwitchManager;
import standin.StandInAccount;
import standin.WebHandlers;

/**
 * The secure password dialog: a password change pushed from another phone, while the app is open with the
 * private safe's sync on, asks for the password in SecureDialogFragment; a wrong one is refused and counted,
 * the right one closes the dialog and turns the sync back on; five wrong ones lock it for a while.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest {
    /**
     * This switch id is passed to SwitchManager both to open the sync in setUp and to read its
     * state in switchOn.
     */
    private static final String SAFE_SWITCH = "cloud_dalvetec_switch_c60bf88d35f93ff9";

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about ten seconds; after that the final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void type(NumberKeyboardView pad, String digits) {
        // Digits 1 to 9 are the first nine children, at indexes 0 to 8, and 0 is child 10, so
        // "258036" presses 1, 4, 7, 10, 2, 5; child 9 is never pressed.
        for (char c : digits.toCharArray()) pad.getChildAt(c == '0' ? 10 : c - '1').performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean switchOn(int state) throws Exception {
        // The state is read off the test thread through a one-off executor and compared with the
        // wanted state; get throws after ten seconds, and the callers' catch blocks turn that into
        // false.
        return Executors.newSingleThreadExecutor().submit(() -> SwitchManager.getInstance().getPeldaVan(SAFE_SWITCH))
                .get(10, TimeUnit.SECONDS).getState() == state;
    }

    private Application app;
    private AppCompatActivity screen;

    /** An account with a password set and the private safe's sync on, with the app open on a screen. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "safe-owner");
        WebHandlers.reset();
        // as AppInitManager sets the app up
        app.registerActivityLifecycleCallbacks(new CloudActivityManager());
        CloudRouter.init(app);
        // Gives the private safe's provider its initModule call, which registers the
        // password-change push handling that both tests depend on.
        CloudRouter.getInstance().getService(IPriveLixProvider.class).initModule(app);
        CountDownLatch set = new CountDownLatch(1);
        PasswordRepository.INSTANCE.updatePassword(app, "258036", "q1", "blue", new SecurePasswordCallback() {
            @Override
            public void onResponse(Context context, CloudAppBaseResponse<ResponseInfo> response) {
                // The latch is counted down on any response, success or not, so it only shows that
                // the call finished.
                set.countDown();
            }

            @Override
            public void onDismiss(Context context) {
            }
        });
        // Waits up to twenty seconds for the callback; a failure here stops setUp before the
        // switch is opened.
        assertTrue(set.await(20, TimeUnit.SECONDS));
        Executors.newSingleThreadExecutor().submit(() -> SwitchManager.getInstance()
                .setSwitch(SAFE_SWITCH, SwitchStateConstants.stateOpenAll, false, null)).get(10, TimeUnit.SECONDS);
        // The screen is built last, after the password and switch are in place, and its fragment
        // manager is where the tests look for SecureDialogFragment.
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** A password change pushed from another phone, as the push service delivers it. */
    private void pushPasswordChange(String messageId) {
        // Each test uses its own message id (m2, m3); the content carries op update and the model
        // of the phone that made the change.
        Intent push = new Intent().putExtra(AppPushService.EXTRA_TYPE, AppPushService.TYPE_SPT_DATA)
                .putExtra(AppPushService.EXTRA_MESSAGE_ID, messageId)
                .putExtra(AppPushService.EXTRA_CONTENT, "{\"op\":\"update\",\"content\":{\"triggerModel\":\"Blue+Phone\"}}");
        Robolectric.buildService(CloudPushService.class, push).create().startCommand(0, 1);
    }

    private DialogFragment dialogShown() throws InterruptedException {
        // There are two waits: first for the fragment to be added under its tag, then for its
        // dialog to exist and be showing, because findViewById needs the shown dialog.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("SecureDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SecureDialogFragment");
        waitUntil(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void aPushedPasswordChangeAsksForThePasswordInTheDialog() throws Exception {
        pushPasswordChange("m2");
        DialogFragment dialog = dialogShown();
        // The pushed triggerModel "Blue+Phone" must appear as "Blue Phone" in the trigger text.
        assertEquals(app.getString(R.string.secure_dialog_trigger_model, "Blue Phone"),
                ((TextView) dialog.getDialog().findViewById(R.id.trigger_desc)).getText().toString());
        // While the dialog is waiting for the password, the safe's sync switch is expected to be
        // closed.
        waitUntil(() -> {
            try {
                return switchOn(SwitchStateConstants.stateClose);
            } catch (Exception e) {
                return false;
            }
        });

        NumberKeyboardView pad = dialog.getDialog().findViewById(R.id.numberKeyboard);
        // Counting toasts before typing lets the wait spot the refusal's toast even when earlier
        // toasts have been shown.
        int toasts = ShadowToast.shownToastCount();
        type(pad, "111222");
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // After the first wrong password, the toast must mention 4, the tries left out of five,
        // and the dialog must stay up.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("4"));
        assertTrue(dialog.getDialog().isShowing());

        type(pad, "258036");
        waitUntil(() -> !dialog.isAdded());
        // The right password reopens the sync, but the expected state is stateOpenOnlyWifi, not
        // the stateOpenAll set in setUp.
        waitUntil(() -> {
            try {
                return switchOn(SwitchStateConstants.stateOpenOnlyWifi);
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Five wrong passwords lock it: the next check says how long to wait instead of asking again. */
    @Test
    public void fiveWrongPasswordsLockItUntilTheWaitIsOver() throws Exception {
        pushPasswordChange("m3");
        DialogFragment dialog = dialogShown();
        NumberKeyboardView pad = dialog.getDialog().findViewById(R.id.numberKeyboard);
        // Each round waits for a new toast, so the next entry is typed only after the previous
        // check is done.
        for (int i = 0; i < 5; i++) {
            int toasts = ShadowToast.shownToastCount();
            type(pad, "111222");
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        }
        // The fifth refusal removes the dialog fragment instead of leaving it up.
        waitUntil(() -> !dialog.isAdded());

        // turning the private safe's sync on again, once the private safe app has allowed it
        Robolectric.buildActivity(PrivateSafeSettingActivity.class).setup().get().onAccept();
        // Only the first 20 characters of the lock tip, formatted with 0, 59 and 0, are compared
        // with the latest dialog's title; substring throws if the formatted tip is shorter than
        // that.
        String wait = app.getString(R.string.secure_password_lock_tip, 0, 59, 0).substring(0, 20);
        waitUntil(() -> {
            TextView title = ShadowDialog.getLatestDialog() == null ? null
                    : ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
            return title != null && title.getText().toString().startsWith(wait);
        });
        // No new SecureDialogFragment may be added, because a locked password shows the wait
        // instead of asking again.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("SecureDialogFragment"));
    }
}
