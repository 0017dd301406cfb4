/*
 * Exercises MainActivityTaskManager.INSTANCE, whose count of opened activities is raised by
 * increaseActivityCount and lowered by decreaseActivityCount and changes what handleLauncherEntry
 * does. A false result means the caller goes on and shows its screen. A true result means the
 * entry was handled, either by finishing the caller or by reopening the named screen. The calls
 * must stay in this order, because each one changes shared state that the later entries read.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.heytap.cloud.homepage.utils.MainActivityTaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's entry rule: a tap on the launcher icon over another screen of the app only brings
 * the task forward, and an entry into a task that already shows the home screen reopens that one.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherEntryTest {

    /**
     * Builds an activity without creating it: its intent is a main entry naming the given
     * component, and the shadow sets whether the activity is its task's root.
     */
    private static Activity entry(String component, boolean taskRoot) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.heytap.cloud", component));
        Activity activity = Robolectric.buildActivity(Activity.class, intent).get();
        shadowOf(activity).setIsTaskRoot(taskRoot);
        return activity;
    }

    @Test
    public void launcherEntriesAndRepeatedEntries() {
        Activity first = entry("com.heytap.cloud.home.ui.CloudLauncherActivity", true);
        assertFalse("the first entry opens the home screen", MainActivityTaskManager.INSTANCE.handleLauncherEntry(first));
        // Registers the first entry as open; every later case depends on this count.
        MainActivityTaskManager.INSTANCE.increaseActivityCount(first);

        // A launcher entry that is not its task's root is finished and starts nothing.
        Activity overOther = entry("com.heytap.cloud.home.ui.CloudLauncherActivity", false);
        assertTrue(MainActivityTaskManager.INSTANCE.handleLauncherEntry(overOther));
        assertTrue(overOther.isFinishing());
        assertNull("nothing new is opened", shadowOf(overOther).getNextStartedActivity());

        // A settings entry, while a home screen is counted, reopens that class with the new-task
        // and clear-top flags. The check masks out just those two bits, so other flags on the
        // intent don't matter.
        Activity again = entry("com.heytap.cloud.home.ui.CloudSettingsActivity2", false);
        assertTrue(MainActivityTaskManager.INSTANCE.handleLauncherEntry(again));
        Intent reopened = shadowOf(again).getNextStartedActivity();
        assertEquals("com.heytap.cloud.home.ui.CloudSettingsActivity2", reopened.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                reopened.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

        // After decreaseActivityCount, the same kind of entry is no longer handled and returns
        // false.
        MainActivityTaskManager.INSTANCE.decreaseActivityCount(first);
        assertFalse("once the home screen is gone an entry opens it again",
                MainActivityTaskManager.INSTANCE.handleLauncherEntry(entry("com.heytap.cloud.home.ui.CloudSettingsActivity2", false)));
    }
}
