package cloud.fendarel;

import static org.junit.Assert.assertEquals;

import com.cloud.module.contact.activity.ContactHistoryActivity;
import com.heytap.cloud.dalrania.ManageDalraNiaActivity;
import com.heytap.cloud.home.ui.CloudSettingsActivity2;
import com.heytap.cloud.homepage.activity.GallerySettingActivity;
import com.heytap.cloud.homepage.activity.NoteSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "homepage" group is named by two root tables: the routes of both its tables resolve. */
@RunWith(RobolectricTestRunner.class)
public class HomepageRoutesTest {

    @Test
    public void bothHomepageTablesAndTheSwitchSettingPathsResolve() {
        CloudRouter.init(RuntimeEnvironment.getApplication());
        assertEquals(GallerySettingActivity.class, RouterPathClassResolver.resolveDestination("/homepage/GallerySettingActivity"));
        assertEquals(ManageDalraNiaActivity.class, RouterPathClassResolver.resolveDestination("/homepage/StorageSettingsActivityV0"));
        assertEquals(CloudSettingsActivity2.class, RouterPathClassResolver.resolveDestination("/homepage/CloudSettingsActivity2"));
        assertEquals(ContactHistoryActivity.class, RouterPathClassResolver.resolveDestination("/homepage/ContactHistoryActivity"));
        assertEquals(NoteSettingActivity.class, RouterPathClassResolver.resolveDestination("/switchsetting/NoteSettingActivity"));
    }
}
