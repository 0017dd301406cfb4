/*
 * Checks two ways the app leaves its own screens, using Robolectric's record of started
 * activities. LinkOpener.open and RouteHelper.openWebPageWithFlags must both start WebExtActivity
 * with the link in the $webext_uri extra. RouteHelper.jumpToOtherApp must start the intent that
 * its JSON describes. Each assertion reads the next intent that the activity or the application
 * asked to start.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.heytap.webview.extension.activity.WebExtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;
import route.helper.RouteHelper;
import utils.LinkOpener;

/** A web link opened through the router's web provider starts the web page with that URL. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkTest {

    @Test
    public void linksOpenTheWebPageWithTheirUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // The router is set up before any link is opened, since the link reaches the web page
        // through the router's web provider.
        CloudRouter.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The third argument is expected back as enter_from inside the $webext_ext_bundle extra,
        // which is how the assertions below read it.
        LinkOpener.open(activity, "https://cloud.example/help.html", "home");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a web page started", started);
        assertEquals(WebExtActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse("https://cloud.example/help.html"), started.getParcelableExtra("$webext_uri"));
        assertEquals("home", started.getBundleExtra("$webext_ext_bundle").getString("enter_from"));

        // This call starts from the application context, not an activity, and the test expects
        // both NEW_TASK and CLEAR_TASK on the resulting intent.
        RouteHelper.openWebPageWithFlags(app, "https://cloud.example/space.html", "", true, false, null);
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://cloud.example/space.html"), fromApp.getParcelableExtra("$webext_uri"));
        int taskFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags keeps unrelated flags out of the comparison: NEW_TASK 0x10000000
        // plus CLEAR_TASK 0x00008000 must give 0x10008000 whatever else is set.
        assertEquals("clear task from the app context", taskFlags, fromApp.getFlags() & taskFlags);
    }

    @Test
    public void anotherAppOpenedFromTheAppContextStartsInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // The JSON gives the intent's action and data; a start from an Application context needs
        // FLAG_ACTIVITY_NEW_TASK, which the last assertion checks.
        RouteHelper.jumpToOtherApp(app, "{\"action\":\"android.intent.action.VIEW\",\"data\":\"https://other.example/page\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the other app started", started);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
