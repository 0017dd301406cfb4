/*
 * Drives the restore app-selection screen end to end under Robolectric. A packet's two apps are
 * stored as the temporary restore list, and the restore page opens the selection through the jump
 * helper. The intent that the helper started is then used to build the selection activity. The
 * test polls the main looper until the preference list shows its rows, clicks one row, presses the
 * toolbar's home item, and reads the result the screen set before finishing. The row helper lays
 * out the preference list by hand, so its children exist to be searched.
 */
package com.cloud.base.commonsdk.backup.restore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBeanAttachmentInfo;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.heytap.cloud.backup.util.BackupRestoreJumpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import cloud.fendarel.CloudRouter;
import standin.StandInAccount;

/** Choosing which of a packet's apps come back: the packet's apps are listed, and the unchecked ones go back to the restore page. */
@RunWith(RobolectricTestRunner.class)
public class RestoreAppSelectionScreenTest {

    @Test
    public void uncheckedAppIsLeftOutOfTheRestore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "bob@cloud.test");
        CloudRouter.init(app);
        // the packet's apps, as the device packet page keeps them for the selection
        BackupSharePrefUtil.setTempRestoreThirdAppList(Arrays.asList(apk("com.example.maps", "Maps", 100L),
                apk("com.example.notes", "Notes", 250L)));

        Activity restorePage = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty list is passed as the last argument. The helper does not create the screen
        // here; it records a start-for-result on the restore page, which the shadow hands back on
        // the next line.
        BackupRestoreJumpHelper.openRestoreAppSelection(restorePage, "packet-1", new ArrayList<>());
        ShadowActivity.IntentForResult started = shadowOf(restorePage).getNextStartedActivityForResult();
        // Pins the request code the helper uses, 10001, so a change to it shows up here.
        assertEquals(10001, started.requestCode);
        Intent intent = started.intent;
        assertEquals(CloudRestoreAppSelectionActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the exact intent the helper produced, so whatever extras the
        // helper set reach the activity as they would in a real launch.
        CloudRestoreAppSelectionActivity screen = Robolectric.buildActivity(CloudRestoreAppSelectionActivity.class, intent).setup().get();

        View notesRow = null;
        // The list fills asynchronously. Each try idles the main looper and sleeps 20 ms, for up
        // to 200 tries (about 4 s of sleeping), and the loop stops as soon as the Notes row
        // appears.
        for (int i = 0; i < 200 && notesRow == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            notesRow = row(screen, "Notes");
        }
        assertNotNull("the packet's apps are listed", notesRow);
        assertNotNull(row(screen, "Maps"));
        // Clicking the Notes row leaves Maps as the only chosen app. The looper is idled so the
        // click's handlers have run before the back press.
        notesRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the toolbar's back arrow
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Only the clicked package comes back in the unselect list. select_list_size is the size
        // of what stays selected: Maps' 100, not 100 + 250 = 350.
        assertEquals(Arrays.asList("com.example.notes"), result.getStringArrayListExtra("unselect_pkg_list"));
        assertEquals(100L, result.getLongExtra("select_list_size", -1));
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds an app bean with a package, a size, and attachment info of apk type "base" that
     * carries the display name. row() matches that name against each row's title.
     */
    private static ThirdAppBean apk(String pkg, String name, long size) {
        ThirdAppBean bean = new ThirdAppBean();
        bean.setPackageName(pkg);
        bean.setFileSize(size);
        ThirdAppBeanAttachmentInfo info = new ThirdAppBeanAttachmentInfo();
        info.setApkType("base");
        info.setAppName(name);
        bean.setThirdAppBeanAttachmentInfo(info);
        return bean;
    }

    /**
     * Searches every attached preference fragment for a row whose title text equals the given
     * title, and returns the row or null. Fragments that are not preference fragments, or have no
     * view yet, are skipped. The list is measured and laid out at 1080 by 4000 pixels first,
     * because a RecyclerView only creates child views during layout; without that step
     * getChildCount would stay 0.
     */
    private static View row(CloudRestoreAppSelectionActivity screen, String title) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof PreferenceFragmentCompat) || f.getView() == null) continue;
            RecyclerView list = ((PreferenceFragmentCompat) f).getListView();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(android.R.id.title);
                // contentEquals compares the CharSequence from getText directly, so styled text
                // needs no conversion. A row without a title view is passed over.
                if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i);
            }
        }
        return null;
    }
}
