/*
 * Binds a CloudStoragePreference to its inflated layout inside a themed AppCompatActivity, then
 * feeds it SpaceFullDescVO values and checks the full notice and the chart legend. bindRow runs
 * before each test, so each test gets a fresh row and view. setSpaceDesc updates the already-bound
 * view, which is why the tests read the views right after it without rebinding.
 */
package space;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;
import com.heytap.cloud.dalrania.CloudStoragePreference;
import com.heytap.cloud.operation.space.server.SpaceFullDescVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.context.GlobalContext;

/** The manage-space screen's storage row: the space chart, its legend and the full notice. */
@RunWith(RobolectricTestRunner.class)
public class StorageRowTest {

    private CloudStoragePreference row;
    private View view;

    @Before
    public void bindRow() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so it is in place when the activity is created and the
        // layout is later inflated against it.
        controller.get().setTheme(R.style.Theme_MaterialComponents_DayNight_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        GlobalContext.init(activity.getApplication());
        row = new CloudStoragePreference(activity);
        view = LayoutInflater.from(activity).inflate(R.layout.cloud_elrerel_storage_preference, null);
        // createInstanceForTests wraps the inflated view so the row can bind outside a
        // RecyclerView.
        row.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(view));
    }

    /** Space applied for (in MB) counts with the used bytes; reaching the total exactly is full. */
    @Test
    public void appliedSpaceCountsTowardsFullAndExactlyTotalIsFull() {
        View full = view.findViewById(R.id.cloud_elrerel_over_flow);

        SpaceFullDescVO desc = new SpaceFullDescVO();
        desc.setTotalSpaceMb(10);
        // Total 10 MB is 10,485,760 bytes. 9 MB − 1 used plus 1 MB applied is 10,485,759 bytes,
        // one byte short, so the notice stays hidden.
        desc.setTotalUsedSpace(9L * 1024 * 1024 - 1);
        desc.setTotalApplySpace(1);
        row.setSpaceDesc(desc);
        assertEquals(View.GONE, full.getVisibility());

        // 9,437,184 used plus 1,048,576 applied equals the 10,485,760 total exactly, which counts
        // as full.
        desc.setTotalUsedSpace(9L * 1024 * 1024);
        row.setSpaceDesc(desc);
        assertEquals(View.VISIBLE, full.getVisibility());
        // When the space is full, the legend is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.cloud_elrerel_legend).getVisibility());
    }

    /** The chart's legend names the modules in the server's order and keeps the first seven. */
    @Test
    public void legendKeepsTheFirstSevenModules() {
        SpaceFullDescVO desc = new SpaceFullDescVO();
        desc.setTotalSpaceMb(5120);
        desc.setTotalUsedSpace(8L * 1024 * 1024);
        // Eight modules of 1 MB each, one more than the legend keeps.
        for (int i = 1; i <= 8; i++) {
            SpaceFullDescVO.CloudAppBriefDescVO app = new SpaceFullDescVO.CloudAppBriefDescVO();
            app.setName("m" + i);
            app.setGlobalizeName("Module " + i);
            app.setSpaceUsed(1024L * 1024);
            desc.getProcessBarAppDescList().add(app);
        }
        row.setSpaceDesc(desc);
        ViewGroup legend = view.findViewById(R.id.cloud_elrerel_legend);
        // 14 children means seven modules with two views each, the name at the odd index: child 1
        // is the first module and child 13 the seventh, so "Module 8" is dropped.
        assertEquals(14, legend.getChildCount());
        assertEquals("Module 1", ((TextView) legend.getChildAt(1)).getText().toString());
        assertEquals("Module 7", ((TextView) legend.getChildAt(13)).getText().toString());
    }
}
