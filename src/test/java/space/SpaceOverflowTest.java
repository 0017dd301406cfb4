package space;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;
import com.heytap.cloud.dalrania.CloudStoragePreference;
import com.heytap.cloud.operation.space.server.SpaceFullDescVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.context.GlobalContext;

/** The storage row counts the space applied for (in MB) with the used bytes; reaching the total shows the full notice. */
@RunWith(RobolectricTestRunner.class)
public class SpaceOverflowTest {

    @Test
    public void appliedSpaceCountsTowardsFullAndExactlyTotalIsFull() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_MaterialComponents_DayNight_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        GlobalContext.init(activity.getApplication());
        CloudStoragePreference row = new CloudStoragePreference(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.cloud_elrerel_storage_preference, null);
        row.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(view));
        View full = view.findViewById(R.id.cloud_elrerel_over_flow);

        SpaceFullDescVO desc = new SpaceFullDescVO();
        desc.setTotalSpaceMb(10);
        desc.setTotalUsedSpace(9L * 1024 * 1024 - 1);
        desc.setTotalApplySpace(1);
        row.setSpaceDesc(desc);
        assertEquals(View.GONE, full.getVisibility());

        desc.setTotalUsedSpace(9L * 1024 * 1024);
        row.setSpaceDesc(desc);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.cloud_elrerel_legend).getVisibility());
    }
}
