/*
 * Follows the ways into the app's document pages and checks that each one opens WebExtActivity on
 * the CloudServer's /clouddoc/ path, and that the server answers 200 for it. The instruction
 * action and the policy link both go through ElvaVelActivity, the policy link by way of
 * PrivacyAgreementHostActivity. The last three pages come from the first three rows of the
 * settings' account group. nextWebPage drains the recorded started intents, and assertServed
 * fetches each URL over plain HTTP.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.heytap.cloud.R;
import com.heytap.cloud.old.route.activity.ElvaVelActivity;
import com.heytap.cloud.privacy.activity.PrivacyAgreementHostActivity;
import com.heytap.cloud.ui.CloudAppSettingsActivity;
import com.heytap.webview.extension.activity.WebExtActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;
import standin.CloudServer;
import standin.StandInAccount;

/**
 * The app's documents on the cloud host: the instruction action, the privacy policy link and the settings' agreement,
 * licence and privacy rows each open their page on the host, and the host serves it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDocLinksTest {

    /** The next web page the app opened, waiting for one the app opens from a background thread. */
    private static Uri nextWebPage(Application app) throws InterruptedException {
        // Runs up to 400 rounds with 25 ms sleeps, about 10 seconds; each round idles the main
        // looper, then takes every recorded start and discards any that is not WebExtActivity.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && WebExtActivity.class.getName().equals(next.getComponent().getClassName())) {
                    // The page's URI travels in the $webext_uri extra of the web activity's
                    // intent.
                    return next.getParcelableExtra("$webext_uri");
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no web page opened");
    }

    private static void assertServed(Uri page) throws Exception {
        // A real HTTP GET against the server; the URL string also serves as the assertion message.
        HttpURLConnection c = (HttpURLConnection) new URL(page.toString()).openConnection();
        assertEquals(page.toString(), 200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void documentLinksOpenTheirPagesOnTheCloudHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "doc-links@cloud.test");
        CloudRouter.init(app);
        String docs = server.baseUrl() + "/clouddoc/";

        Intent instruction = new Intent("com.heytap.cloud.action.CLOUD_INSTRUCTION_PAGE").setPackage(app.getPackageName());
        // The action must resolve to ElvaVelActivity within the app's package before the test
        // builds that activity with it.
        assertEquals(ElvaVelActivity.class.getName(), app.getPackageManager().resolveActivity(instruction, 0).activityInfo.name);
        Robolectric.buildActivity(ElvaVelActivity.class, instruction).setup();
        Uri page = nextWebPage(app);
        assertEquals(Uri.parse(docs + "cloudinstruction.html"), page);
        assertServed(page);

        // A link with pageType=2 and pageId=13 routes to the privacy host activity, whose recorded
        // start the test then builds by hand.
        Intent policyLink = new Intent(Intent.ACTION_VIEW, Uri.parse("heytapcloud://route?pageType=2&pageId=13")).setPackage(app.getPackageName());
        Activity route = Robolectric.buildActivity(ElvaVelActivity.class, policyLink).setup().get();
        Intent host = shadowOf(route).getNextStartedActivity();
        assertEquals(PrivacyAgreementHostActivity.class.getName(), host.getComponent().getClassName());
        Robolectric.buildActivity(PrivacyAgreementHostActivity.class, host).setup();
        assertEquals(Uri.parse(docs + "heytapprivacystatement.html"), nextWebPage(app));

        // A plain activity acts as the caller that opens the settings screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CloudAppSettingsActivity settings = Robolectric.buildActivity(CloudAppSettingsActivity.class,
                new Intent(home, CloudAppSettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        PreferenceGroup account = null;
        // Picks the account group out of the top level of the settings screen by its title string.
        for (int i = 0; i < screen.getPreferenceScreen().getPreferenceCount(); i++) {
            if (app.getString(R.string.setting_account).equals(screen.getPreferenceScreen().getPreference(i).getTitle())) {
                account = (PreferenceGroup) screen.getPreferenceScreen().getPreference(i);
            }
        }
        // Rows are clicked by position, so the first three rows of the account group must be the
        // agreement, licence and privacy rows, in this order.
        String[] rows = {"heytapuseragreement.html", "versionlicense.html", "heytapprivacystatement.html"};
        for (int i = 0; i < rows.length; i++) {
            account.getPreference(i).performClick();
            page = nextWebPage(app);
            assertEquals(Uri.parse(docs + rows[i]), page);
            assertServed(page);
        }
    }
}
