/*
 * Exercises the private safe's password screens against the test server, whose stored password
 * WebHandlers exposes. type() enters digits by clicking the number pad's keys, and waitUntil polls
 * with the main looper idled until the expected state is reached. The UI tests take
 * SecureSecretActivity from first entry to confirmation. The repository test sets and verifies
 * passwords directly. The last test starts from the private safe's settings screen and follows the
 * route to the set page the server serves.
 */
package com.heytap.cloud.secure.securepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cloud.base.commonsdk.securepassword.network.ResponseInfo;
import com.heytap.cloud.R;
import com.heytap.cloud.homepage.activity.PrivateSafeSettingActivity;
import com.heytap.cloud.secure.securepassword.widget.MyNearCodeInputView;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.securepassword.bean.SecretEntity;
import com.heytap.cloud.securepassword.widget.NumberKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cloud.fendarel.CloudRouter;
import password.PasswordRepository;
import password.callback.SecurePasswordCallback;
import standin.CloudServer;
import standin.StandInAccount;
import standin.WebHandlers;

/**
 * The private safe's password: set on SecureSecretActivity with the number pad (local rules, the server's rule
 * check, a confirmation that must match), stored by the safe-password server; a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureSecretActivityTest {
    /**
     * Set in setUp for every test, after the account is signed in.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "safe-owner");
        // Clears the stored password so each test starts with none, which the null checks rely on.
        WebHandlers.reset();
    }

    private static void type(SecureSecretActivity activity, String digits) {
        NumberKeyboardView pad = activity.findViewById(R.id.number_keyboard_view);
        // Maps a digit to a key index: '1' to '9' give 0 to 8 and '0' gives 10. So "258036" clicks
        // keys 1, 4, 7, 10, 2 and 5.
        for (char c : digits.toCharArray()) pad.getChildAt(c == '0' ? 10 : c - '1').performClick();
        // The looper is idled once after the whole sequence, so work posted by the last digit has
        // run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 20 ms, about 20 s, idling the main looper each time. The final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void thePasswordIsSetOnlyPastTheRulesAndAMatchingConfirmation() throws Exception {
        SecretEntity secret = new SecretEntity();
        secret.qid = "q1";
        secret.qas = "blue";
        Intent intent = new Intent(app, SecureSecretActivity.class).putExtra("extra_password", secret);
        SecureSecretActivity activity = Robolectric.buildActivity(SecureSecretActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title);

        // A repeated pattern is refused by the local rules, shown by the top error tip, and the
        // screen stays on the first entry.
        type(activity, "123123");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_tip_top).getVisibility());
        type(activity, "258036");
        // An accepted first entry switches the title to the confirmation prompt once the server's
        // rule check answers.
        waitUntil(() -> app.getString(R.string.confirm_secret_title).equals(title.getText().toString()));
        // A confirmation that differs in one digit fails with a toast and stores nothing. The
        // screen then wants the first entry again, as the next steps show.
        type(activity, "258037");
        assertEquals(app.getString(R.string.common_verification_failure), ShadowToast.getTextOfLatestToast());
        assertNull(WebHandlers.password());

        type(activity, "258036");
        waitUntil(() -> app.getString(R.string.confirm_secret_title).equals(title.getText().toString()));
        type(activity, "258036");
        // Only a matching confirmation finishes the screen and stores 258036 on the server.
        waitUntil(activity::isFinishing);
        assertEquals("258036", WebHandlers.password());
    }

    @Test
    public void theTypedDigitsSurviveARecreation() {
        ActivityController<SecureSecretActivity> screen = Robolectric.buildActivity(SecureSecretActivity.class,
                new Intent(app, SecureSecretActivity.class).putExtra("extra_password", new SecretEntity())).setup();
        // Three digits are typed before the activity is recreated; the new instance's input box
        // must still hold them.
        type(screen.get(), "258");
        screen.recreate();
        assertEquals("258", ((MyNearCodeInputView) screen.get().findViewById(R.id.input_number_box)).getPhoneCode());
    }

    /**
     * Returns the verify response, or null when the callback is dismissed instead. Both paths
     * count the latch down, but only onResponse sets the result.
     */
    private CloudAppBaseResponse<ResponseInfo> verify(String password) throws InterruptedException {
        AtomicReference<CloudAppBaseResponse<ResponseInfo>> out = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        PasswordRepository.INSTANCE.verifyPassword(app, password, new SecurePasswordCallback() {
            @Override
            public void onResponse(Context context, CloudAppBaseResponse<ResponseInfo> response) {
                out.set(response);
                done.countDown();
            }

            @Override
            public void onDismiss(Context context) {
                done.countDown();
            }
        });
        waitUntil(() -> done.getCount() == 0);
        return out.get();
    }

    @Test
    public void aWrongPasswordIsRefusedAndCounted() throws Exception {
        CountDownLatch set = new CountDownLatch(1);
        // Sets 258036 with question q1 and answer blue directly through the repository, and waits
        // for the response before any verify.
        PasswordRepository.INSTANCE.updatePassword(app, "258036", "q1", "blue", new SecurePasswordCallback() {
            @Override
            public void onResponse(Context context, CloudAppBaseResponse<ResponseInfo> response) {
                set.countDown();
            }

            @Override
            public void onDismiss(Context context) {
            }
        });
        waitUntil(() -> set.getCount() == 0);
        CloudAppBaseResponse<ResponseInfo> wrong = verify("111222");
        assertTrue(!wrong.isSucceed());
        // The refusal carries the string "4" as its data, as the server reports it, and the
        // correct password still verifies afterwards.
        assertEquals("4", wrong.data.data);
        assertTrue(verify("258036").isSucceed());
    }

    /**
     * A new user turning the private safe's sync on, once the private safe app has allowed it, is asked to set a
     * password (not to enter one); the chosen password goes on to the set page that the server serves.
     */
    @Test
    public void aNewUserIsAskedToSetThePassword() throws Exception {
        // The router is initialised first so the settings screen can route to the password screen.
        CloudRouter.init(app);
        PrivateSafeSettingActivity safe = Robolectric.buildActivity(PrivateSafeSettingActivity.class).setup().get();
        // Accepting stands for the private safe app allowing sync. For a new user it starts the
        // password screen rather than showing the SecureDialogFragment.
        safe.onAccept();
        waitUntil(() -> shadowOf(safe).peekNextStartedActivity() != null);
        assertNull(safe.getSupportFragmentManager().findFragmentByTag("SecureDialogFragment"));
        SecureSecretActivity activity = Robolectric.buildActivity(SecureSecretActivity.class,
                shadowOf(safe).getNextStartedActivity()).setup().get();
        type(activity, "258036");
        waitUntil(() -> app.getString(R.string.confirm_secret_title)
                .equals(((TextView) activity.findViewById(R.id.title)).getText().toString()));
        // After entry and a matching confirmation, this screen starts the set page rather than
        // only finishing.
        type(activity, "258036");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The page's address is carried as extra_url and must point at the test server's set page
        // with isretrieve=false; a plain GET on it answers 200.
        String page = shadowOf(activity).getNextStartedActivity().getStringExtra("extra_url");
        assertTrue(page, page.startsWith(CloudServer.get().baseUrl() + "/securitycode.html?isretrieve=false"));
        HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, get.getResponseCode());
    }
}
