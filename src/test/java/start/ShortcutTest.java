/*
 * Pins a shortcut through ShortcutUtils.createShortcut, then checks the pinned state, the callback
 * and the shortcut's intent. The callback records the shortcut key extra of the intent it
 * receives, so the list shows which type was reported and how many times.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.context.GlobalContext;
import app.shortcut.ShortcutUtils;

/** The home screen's "add a shortcut" offer: the pinned shortcut opens the launcher entry, once. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    @Test
    public void pinnedShortcutIsReportedOnceAndOpensTheLauncherEntry() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        List<String> ways = new ArrayList<>();
        ShortcutUtils.ShortcutCallback callback = (context, intent) -> ways.add(intent.getStringExtra(ShortcutUtils.shortcutKey));

        assertFalse(ShortcutUtils.isShortcutPinned(app));
        // createShortcut returns true when it asks for the pin, and the callback has run once the
        // looper is idled.
        assertTrue(ShortcutUtils.createShortcut(app, "SHORTCUT_BACK_TYPE", callback));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShortcutUtils.isShortcutPinned(app));
        assertEquals(List.of("SHORTCUT_BACK_TYPE"), ways);
        // The intent is read from the platform's ShortcutManager, so the check covers the shortcut
        // as actually pinned.
        Intent opens = app.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        assertEquals("com.heytap.cloud.home.ui.CloudLauncherActivity", opens.getComponent().getClassName());
        // Once a shortcut is pinned, createShortcut returns false.
        assertFalse("an existing shortcut is not offered again", ShortcutUtils.createShortcut(app, "again", callback));
    }
}
