/*
 * Opens the message page from the settings screen and the filing-number page from the about
 * screen. Each test clicks the page's row, checks the intent the click recorded and builds the
 * activity from it, because Robolectric records started activities instead of launching them. The
 * message test also checks that turning a channel off asks first and then reaches the server,
 * polling StartHandlers for the switches saved under the signed-in token. find and page are shared
 * helpers for walking preference trees and reaching the settings fragment.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;

import com.heytap.cloud.R;
import com.heytap.cloud.ui.CloudAboutActivity;
import com.heytap.cloud.ui.CloudAppMessageActivity;
import com.heytap.cloud.ui.CloudAppNumberActivity;
import com.heytap.cloud.ui.CloudAppSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import account.manager.CloudAccountManager;
import cloud.fendarel.CloudRouter;
import standin.StandInAccount;
import standin.StartHandlers;

/** The app settings' message page and the about page's filing-number page, opened from their rows. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoPagesTest {

    /**
     * A depth-first search by title over a group and its nested groups; it returns the first match
     * or null. String.valueOf turns a null title into "null", so rows without a title are compared
     * without throwing.
     */
    private static Preference find(PreferenceGroup group, CharSequence title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (title.equals(String.valueOf(p.getTitle()))) return p;
            if (p instanceof PreferenceGroup && find((PreferenceGroup) p, title) != null) return find((PreferenceGroup) p, title);
        }
        return null;
    }

    /**
     * Idles the main looper first so the fragment transaction the activity posted has run; the
     * cast expects R.id.fragment_container to hold a PreferenceFragmentCompat.
     */
    private static PreferenceFragmentCompat page(FragmentActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void messagePageFromSettingsAsksThenSavesAChannelOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "app-message-user");
        // The token is read off the main thread and waited on for up to 10 seconds; it keys the
        // switches the server saved for this user.
        String token = Executors.newSingleThreadExecutor().submit(() -> CloudAccountManager.getInstance().getToken2()).get(10, TimeUnit.SECONDS);
        CloudAppSettingsActivity settings = Robolectric.buildActivity(CloudAppSettingsActivity.class,
                new Intent(app, CloudAppSettingsActivity.class)).setup().get();
        find(page(settings).getPreferenceScreen(), app.getString(R.string.message_setting)).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudAppMessageActivity.class.getName(), opened.getComponent().getClassName());

        CloudAppMessageActivity screen = Robolectric.buildActivity(CloudAppMessageActivity.class, opened).setup().get();
        SwitchPreferenceCompat assets = page(screen).findPreference("ASSET_CHANGES");
        assets.setChecked(true);
        // With the switch on, asking to turn it off returns false, because the listener holds the
        // change until the user answers the dialog it has just shown.
        assertFalse("the switch waits for the answer", assets.callChangeListener(false));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the positive answer, the page itself unchecks the switch.
        assertFalse(assets.isChecked());

        Map<String, Boolean> saved = StartHandlers.messageSwitches(token);
        // The save reaches the server asynchronously, so the loop polls up to 100 times at 100 ms,
        // about 10 seconds, until ASSET_CHANGES reads FALSE; a null or TRUE value keeps it
        // waiting.
        for (int i = 0; i < 100 && !Boolean.FALSE.equals(saved.get("ASSET_CHANGES")); i++) {
            Thread.sleep(100);
            saved = StartHandlers.messageSwitches(token);
        }
        assertEquals(Boolean.FALSE, saved.get("ASSET_CHANGES"));
        // The server's map must hold exactly five channels after the save.
        assertEquals(5, saved.size());
    }

    @Test
    public void filingNumberRowOfTheAboutPageOpensTheNumberPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "app-number-user");
        CloudRouter.init(app);
        CloudAboutActivity about = Robolectric.buildActivity(CloudAboutActivity.class,
                new Intent(app, CloudAboutActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // findPreferenceByKey is the about activity's own lookup; the click only records the
        // intent, which the test then checks and builds.
        about.findPreferenceByKey("cloud_about_application_filing_number").performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudAppNumberActivity.class.getName(), opened.getComponent().getClassName());

        CloudAppNumberActivity screen = Robolectric.buildActivity(CloudAppNumberActivity.class, opened).setup().get();
        PreferenceGroup rows = page(screen).getPreferenceScreen();
        // The number page must list both the app name row and the filing-number row, found by
        // their string titles.
        assertNotNull(find(rows, app.getString(R.string.app_name_title)));
        assertNotNull(find(rows, app.getString(R.string.app_number_title)));
    }
}
