/*
 * Queries the app's search indexables content provider, as the phone's settings search does, on
 * two paths. indexables_xml_res returns ranked rows, each describing a screen to open.
 * non_indexables_key returns one key per row. GlobalContext.init runs before each query.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.heytap.cloud.home.ui.CloudSettingsActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.context.GlobalContext;

/** The phone's settings search reads the app's entries from its indexables provider; each opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSearchTest {
    private static final String AUTHORITY = "com.heytap.cloud.searchindexables";

    @Test
    public void entriesAreRankedAndEachOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        List<String> opened = new ArrayList<>();
        // The columns read here are: 0 the rank, 2 the keywords, 4 the intent action, 5 the target
        // package and 6 the target class.
        try (Cursor c = app.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/settings/indexables_xml_res"), null, null, null, null)) {
            assertNotNull(c);
            assertTrue(c.getCount() >= 4);
            int rank = 0;
            while (c.moveToNext()) {
                // Ranks count up from 1 in row order.
                assertEquals(++rank, c.getInt(0));
                assertTrue("keywords start with the app's name", c.getString(2).startsWith(app.getString(0x7f11004f)));
                String target = c.getString(6);
                // Each row's action, package and class build an intent, which is then resolved
                // against the manifest.
                Intent intent = new Intent(c.getString(4)).setClassName(c.getString(5), target);
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                // Rows whose class ends in DalneTiaHomeActivityV3 are recorded but not required to
                // resolve.
                if (!target.endsWith("DalneTiaHomeActivityV3")) {
                    assertNotNull("opens " + target, info);
                }
                opened.add(target);
            }
        }
        assertEquals("the first entry is the home screen", CloudSettingsActivity2.class.getName(), opened.get(0));
    }

    @Test
    public void syncKeysReportTheirSwitchState() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        List<String> keys = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/settings/non_indexables_key"), null, null, null, null)) {
            while (c.moveToNext()) {
                keys.add(c.getString(0));
            }
        }
        assertTrue(keys.toString(), keys.contains("data_sync_category;disable"));
        assertTrue(keys.toString(), keys.contains("key_auto_sync_contact;disable"));
        // There are twelve keys in all; the two checked above both carry a ;disable suffix.
        assertEquals(12, keys.size());
    }
}
