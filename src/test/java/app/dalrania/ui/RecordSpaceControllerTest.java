/*
 * Builds a record section on a PreferenceScreen made without an activity. It then feeds the
 * section a module state with one sub item and looks for that item's row inside the section's
 * category.
 */
package app.dalrania.ui;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.clouddata.domain.DalraNiaUIState2;
import com.heytap.cloud.clouddata.domain.SubItemUIState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The record module's sub rows sit inside the record section, under its title row. */
@RunWith(RobolectricTestRunner.class)
public class RecordSpaceControllerTest {

    @Test
    public void subRowsJoinTheRecordSection() {
        Context context = ApplicationProvider.getApplicationContext();
        PreferenceScreen screen = new PreferenceManager(context).createPreferenceScreen(context);
        RecordSpaceController controller = new RecordSpaceController(context, screen);

        controller.updateUiState(new DalraNiaUIState2.RecordModuleUIState("1 MB",
                Collections.singletonList(new SubItemUIState.RecordSubItemUIState("Calls", "2 files"))));

        // The lookup key is `record_sub_` followed by the sub item's name (`Calls`); a null result
        // means no row was added under the category.
        assertNotNull(controller.getCategory().findPreference("record_sub_Calls"));
    }
}
