/*
 * Checks that the app's route activity answers action intents and pageType/pageId links from other
 * apps, and what it starts for them. open resolves an intent within the app's package, asserts
 * that ElvaVelActivity is the match, builds it, and returns the intent it started, or null when it
 * started nothing. Every route must finish. Both tests sign in and initialise CloudRouter first.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.heytap.cloud.backup.activity.BackUpAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;
import standin.StandInAccount;

/** Other apps open a screen through the com.heytap.cloud.action.* intents and the pageType/pageId links. */
@RunWith(RobolectricTestRunner.class)
public class ElvaVelDeepLinkTest {

    private static Intent open(Application app, Intent intent) {
        // setPackage limits resolution to this app, so the name check shows that the app's own
        // manifest routes the intent.
        intent.setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals("the route screen answers " + intent, "com.heytap.cloud.old.route.activity.ElvaVelActivity", info.activityInfo.name);
        Activity route = Robolectric.buildActivity(
                com.heytap.cloud.old.route.activity.ElvaVelActivity.class, intent).setup().get();
        assertTrue(route.isFinishing());
        // Returns null when the route started nothing, which the second test relies on.
        return shadowOf(route).getNextStartedActivity();
    }

    @Test
    public void backupSettingActionAndBackupPageLinkOpenTheBackupScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "deeplink-user");
        CloudRouter.init(app);

        Intent started = open(app, new Intent("com.heytap.cloud.action.BACKUP_SETTING"));
        assertEquals(BackUpAllActivity.class.getName(), started.getComponent().getClassName());

        // A link with pageType=2 and pageId=26 opens the same backup screen as the action.
        started = open(app, new Intent(Intent.ACTION_VIEW, Uri.parse("heytapcloud://route?pageType=2&pageId=26")));
        assertEquals(BackUpAllActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void unknownPageIdAndNonWebPageUrlOpenNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "deeplink-user");
        CloudRouter.init(app);
        // A pageId of 99 maps to no page, and a pageType=1 link whose pageUrl is an ftp URL is
        // refused; both finish without starting anything.
        assertNull(open(app, new Intent(Intent.ACTION_VIEW, Uri.parse("heytapcloud://route?pageType=2&pageId=99"))));
        assertNull(open(app, new Intent(Intent.ACTION_VIEW,
                Uri.parse("heytapcloud://route?pageType=1&pageId=1&pageUrl=" + Uri.encode("ftp://x/y")))));
    }
}
