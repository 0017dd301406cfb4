/*
 * Signs a user in before each test, then opens one settings screen from its intent and checks its
 * preference rows. On the help screen, a China locale plus a "CN" online-service URL gives three
 * rows, and the first row opens feedback; with the disabled-build feature set, only one row
 * remains. On the account screen, the edit row starts the account centre's intent. On the order
 * screen, the extras choose which rows appear, and each row opens a page under the server's
 * /order/ path that answers 200 with the expected heading. An order intent with neither extra
 * makes the activity finish. The process-wide locale and the online-service entries are restored
 * in finally blocks.
 */
package com.heytap.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.Preference;
import com.cloud.base.commonsdk.baseutils.PreferenceUtils;
import com.customer.feedback.sdk.FeedbackHelper;
import com.heytap.cloud.R;

import java.util.Locale;
import java.util.function.BooleanSupplier;
import androidx.preference.PreferenceGroup;

import com.heytap.cloud.ui.account.CloudAccountSettingActivity;
import com.heytap.cloud.ui.order.OrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.CloudServer;
import standin.PrefsHandlers;
import standin.StandInAccount;

/** The settings screens built on the preference base: each from its start intent through its own wiring. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Both fields are set again in setUp before each test. server supplies the base URL that the
     * per-test URLs are built on.
     */
    private Application app;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInAccount.signIn(app, "settings-user");
    }

    /**
     * Builds the activity through setup (create, start, resume) and then drains the main looper,
     * so work posted during creation has run before the caller reads any views.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Runs at most 300 rounds of a looper drain plus a 20 ms sleep, about 6 seconds, and asserts
     * the condition at the end.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void helpScreenListsItsEntriesWithTheOnlineServiceTheServerOffersAndOpensFeedback() throws Exception {
        Locale old = Locale.getDefault();
        // The default locale is process-wide, so it is saved here and put back in the finally
        // block.
        Locale.setDefault(Locale.CHINA);
        try {
            PrefsHandlers.ONLINE_SERVICE.put("CN", server.baseUrl() + "/service/online.html");
            MineHelpActivity help = open(MineHelpActivity.class, new Intent(app, MineHelpActivity.class));
            PreferenceGroup group = help.findPreferenceByKey("mine_help_group");
            // Waits for exactly three rows. The assertions below then expect the common questions
            // at index 1 and the online service at index 2.
            waitUntil(() -> group.getPreferenceCount() == 3);
            assertEquals(app.getString(R.string.normal_issue), group.getPreference(1).getTitle());
            assertEquals(app.getString(R.string.online_service), group.getPreference(2).getTitle());

            // Row 0 is clicked, and the wait ends once FeedbackHelper records a code it opened.
            group.getPreference(0).performClick();
            waitUntil(() -> FeedbackHelper.getInstance(app).getLastOpenedCode() != null);
        } finally {
            Locale.setDefault(old);
            PrefsHandlers.ONLINE_SERVICE.clear();
        }
    }

    @Test
    public void helpScreenHidesTheCommonQuestionsOnADisabledBuildAndTheOnlineServiceOutsideChina() throws Exception {
        // This test sets the disabled-build system feature and leaves the default locale as it is.
        // A single help-and-feedback row is then expected, with neither the common questions nor
        // the online service.
        shadowOf(app.getPackageManager()).setSystemFeature("oplus.software.cloud.feature_disabled", true);
        PrefsHandlers.ONLINE_SERVICE.put("CN", server.baseUrl() + "/service/online.html");
        try {
            MineHelpActivity help = open(MineHelpActivity.class, new Intent(app, MineHelpActivity.class));
            // Waits for the stored flag "key_is_init_online_service" to turn true, then drains the
            // looper so the row list is settled before the rows are counted.
            waitUntil(() -> PreferenceUtils.getBoolean(app, "key_is_init_online_service", false));
            shadowOf(Looper.getMainLooper()).idle();
            PreferenceGroup group = help.findPreferenceByKey("mine_help_group");
            assertEquals(1, group.getPreferenceCount());
            assertEquals(app.getString(R.string.cloud_help_and_feedback), group.getPreference(0).getTitle());
        } finally {
            PrefsHandlers.ONLINE_SERVICE.clear();
        }
    }

    @Test
    public void accountSettingsEditEntryOpensTheAccountCentre() {
        CloudAccountSettingActivity screen = open(CloudAccountSettingActivity.class,
                new Intent(app, CloudAccountSettingActivity.class));
        Preference revise = screen.findPreferenceByKey("cloud_account_revise_info");
        assertNotNull(screen.findPreferenceByKey("cloud_account_logout"));
        revise.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        // Only the action of the started intent is compared with the account SDK's settings
        // intent.
        assertEquals(com.oplus.accountsdk.base.account.AcAccountManager.getAccountSettingIntent(app).getAction(), started.getAction());
    }

    @Test
    public void orderScreenListsTheAskedEntriesAndClosesWhenNoneIsAsked() throws Exception {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // start(from, true, false) produces an intent asking for the order list only. That intent
        // is taken from the shadow queue of from and used to build the screen.
        OrderActivity.Companion.start(from, true, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        OrderActivity orders = open(OrderActivity.class, intent);
        PreferenceGroup group = orders.findPreferenceByKey("group_order_category");
        assertEquals(1, group.getPreferenceCount());
        assertEquals(app.getString(com.heytap.cloud.R.string.cloud_mine_view_history_order), group.getPreference(0).getTitle());

        OrderActivity both = open(OrderActivity.class, new Intent(app, OrderActivity.class)
                .putExtra("isOrderListShow", true).putExtra("isOrderManagerShow", true));
        PreferenceGroup rows = both.findPreferenceByKey("group_order_category");
        assertEquals(2, rows.getPreferenceCount());
        // each row opens its page on the order server, which serves it
        for (int i = 0; i < 2; i++) {
            rows.getPreference(i).performClick();
            // Each click starts a web page whose URI is carried in the "$webext_uri" extra. The
            // URI must begin with the server's /order/ path.
            android.net.Uri page = shadowOf(both).getNextStartedActivity().getParcelableExtra("$webext_uri");
            assertTrue(page.toString(), page.toString().startsWith(server.baseUrl() + "/order/"));
            // A real HTTP request to the server checks that the page answers 200. Its body must
            // hold the order-history heading for row 0 and the automatic-payments heading for row
            // 1.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(page.toString()).openConnection();
            assertEquals(200, c.getResponseCode());
            assertTrue(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)
                    .contains(i == 0 ? "<h1>Order history</h1>" : "<h1>Automatic payments</h1>"));
        }

        // With neither extra set, the activity is already finishing once setup returns.
        OrderActivity none = open(OrderActivity.class, new Intent(app, OrderActivity.class));
        assertTrue(none.isFinishing());
    }
}
