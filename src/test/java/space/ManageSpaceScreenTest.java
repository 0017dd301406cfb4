package space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.heytap.cloud.R;
import com.heytap.cloud.commonbase.utils.SizeFormatUtils;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.dalrania.ManageDalraNiaActivity;
import com.heytap.cloud.dalrania.activity.ModuleSpaceDetailActivity;
import com.heytap.cloud.sync.module.constants.SyncModuleType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;

import cloud.fendarel.CloudRouter;
import cloud.fendarel.RouterPathClassResolver;
import lifecycle.InitActivityLifecycleObserver;
import standin.SpaceHandlers;
import standin.StandInAccount;

/**
 * Space management: the screen the storage-setting action opens shows the server's used/total space by module.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageSpaceScreenTest {

    /**
     * MODULE_USED is a static map that outlives each test, so clearing it here keeps one test's
     * seeded sizes out of the next screen's totals.
     */
    @After
    public void tearDown() {
        SpaceHandlers.MODULE_USED.clear();
    }

    @Test
    public void storageSettingActionShowsUsedTotalAndModuleShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sign-in comes before the screen is built, so the screen's space requests run for this
        // account.
        StandInAccount.signIn(app, "space-user");
        // as AppInitManager does at the start: the router, and each screen's dialog chain
        CloudRouter.init(app);
        // The observer is registered on the application before any activity is built, so it sees
        // the screen created below; registering it later would miss that screen.
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
        // 300 MB for Album plus 2 MB for Contact gives the 302 MB (316,669,952 bytes) that the
        // used text and the apps row must show.
        SpaceHandlers.MODULE_USED.put("Album", 300L * 1024 * 1024);
        SpaceHandlers.MODULE_USED.put("Contact", 2L * 1024 * 1024);

        // setPackage limits resolution to this app's own activities.
        Intent intent = new Intent("com.heytap.cloud.action.STORAGE_SETTING").setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        // This checks that the manifest maps the storage-setting action to ManageDalraNiaActivity,
        // not only that the class can be started directly.
        assertEquals(ManageDalraNiaActivity.class.getName(), target.activityInfo.name);
        // The router path must land on the same class, so both entry points open one screen.
        assertEquals(ManageDalraNiaActivity.class, RouterPathClassResolver.resolveDestination("/homepage/StorageSettingsActivityV0"));
        ManageDalraNiaActivity screen = Robolectric.buildActivity(ManageDalraNiaActivity.class, intent).setup().get();

        PreferenceFragmentCompat fragment = null;
        // Polls up to 400 rounds of 50 ms, about 20 s. Both conditions are needed because the
        // fragment can be attached before its rows are loaded.
        for (int i = 0; i < 400 && (fragment == null || fragment.findPreference("CloudApp") == null); i++) {
            // idle runs the tasks posted to the main looper, such as results handed back from
            // background loading.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag("ManageDalraNiaActivity");
            // Anything else under the tag counts as not ready, so the loop keeps waiting.
            fragment = f instanceof PreferenceFragmentCompat ? (PreferenceFragmentCompat) f : null;
            Thread.sleep(50);
        }
        // Only the fragment is asserted; if "CloudApp" never appeared, the findPreference call
        // below returns null and the test fails there.
        assertNotNull("the space rows show", fragment);
        // One more idle flushes updates posted after the loop's last check.
        shadowOf(Looper.getMainLooper()).idle();

        // used of total, as the server sums it (5 GB free plan)
        long used = 302L * 1024 * 1024;
        TextView usedText = screen.findViewById(R.id.cloud_elrerel_main_tip);
        TextView totalText = screen.findViewById(R.id.cloud_elrerel_total_space);
        // The expected strings are built with SizeFormatUtils itself, so the test checks the
        // numbers rather than a fixed spelling. Here used is passed with 1, and the total is 5 ×
        // 1024 = 5120 with 1,048,576.
        assertEquals(SizeFormatUtils.formatSize(used, 1L, app), usedText.getText().toString());
        assertEquals(SizeFormatUtils.formatSize(5 * 1024, 1048576L, app), totalText.getText().toString());

        // the cloud apps row sums the modules; the album's own row carries its share
        Preference apps = fragment.findPreference("CloudApp");
        // Only containment is checked, so the summary may hold other text around the summed size.
        assertTrue(apps.getSummary().toString().contains(UnitConversionUtils.formatSize(used)));
        // The album row is keyed by the GALLERY module id, while its size was seeded under
        // "Album".
        Preference album = fragment.findPreference(SyncModuleType.GALLERY.getModuleId());
        // The album row shows exactly its own 300 MB, not the 302 MB sum.
        assertEquals(UnitConversionUtils.formatSize(300L * 1024 * 1024), album.getSummary().toString());
    }

    /** Opens the space page as its action does, on Wi-Fi, and waits for the row named {@code row}. */
    static ManageDalraNiaActivity openSpaceHome(Application app, String row) throws Exception {
        // Gives the active network Wi-Fi transport and internet capability before the screen
        // starts, so the page opens as if on Wi-Fi.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        CloudRouter.init(app);
        // The action is resolved to an activity name and then set as the explicit class, so the
        // intent carries both the action and the component, as a resolved launch would.
        Intent intent = new Intent("cloud.intent.action.dalrania.home").setPackage(app.getPackageName());
        ManageDalraNiaActivity screen = Robolectric.buildActivity(ManageDalraNiaActivity.class,
                intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name)).setup().get();
        PreferenceFragmentCompat fragment = null;
        // This is the same 20 s poll, for the caller's row. The screen is returned even if the row
        // never appeared, so callers must check for it.
        for (int i = 0; i < 400 && (fragment == null || fragment.findPreference(row) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag("ManageDalraNiaActivity");
            fragment = f instanceof PreferenceFragmentCompat ? (PreferenceFragmentCompat) f : null;
            Thread.sleep(50);
        }
        return screen;
    }

    @Test
    public void spaceHomeNamesItsUpgradeButtonAndTheNotesRowOpensItsSpaceAndRecycleBin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "space-rows");
        // 7,700,000 bytes under "Note" give the notes module a size, so its row, keyed "note", is
        // built.
        SpaceHandlers.MODULE_USED.put("Note", 7_700_000L);
        ManageDalraNiaActivity screen = openSpaceHome(app, "note");
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentByTag("ManageDalraNiaActivity");
        TextView upgrade = screen.findViewById(R.id.main_button);
        // The upgrade button's text must be the level-up string resource.
        assertEquals(app.getString(R.string.cloud_level_up), upgrade.getText().toString());

        // The apps row unfolds its modules; a module row opens that module's space.
        fragment.findPreference("CloudApp").performClick();
        // The module row becomes visible only once the apps row has been clicked.
        assertTrue(fragment.findPreference("note").isVisible());
        fragment.findPreference("note").performClick();
        // idle lets the start that the click posted run before the recorded intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the oldest recorded start off the shadow's queue.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ModuleSpaceDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The "module" extra tells the detail screen which module's space to show.
        assertEquals("note", opened.getStringExtra("module"));

        // The notes space's recycle bin row opens the notes bin, a quick-app page: its link goes to the quick-app platform.
        ModuleSpaceDetailActivity detail = Robolectric.buildActivity(ModuleSpaceDetailActivity.class, opened).setup().get();
        // The bin row is found by its displayed title through nested groups, because its key is
        // not used here.
        String binTitle = app.getString(R.string.module_recycle_bin);
        Preference bin = null;
        for (int i = 0; i < 400 && bin == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = detail.getSupportFragmentManager().findFragmentByTag("ModuleSpaceDetailActivity");
            bin = f instanceof PreferenceFragmentCompat ? find(((PreferenceFragmentCompat) f).getPreferenceScreen(), binTitle) : null;
            Thread.sleep(50);
        }
        assertNotNull("the notes space shows its recycle bin row", bin);
        bin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(detail).getNextStartedActivity();
        // The bin link must be a VIEW intent bound to the platform package, with the notes bin
        // page as the URI path.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("com.nearme.instant.platform", page.getPackage());
        assertEquals("/quick/hapNoteRecycle", page.getData().getPath());
        // Handing off to the platform must leave the notes space screen open.
        assertFalse(detail.isFinishing());
    }

    /**
     * Searches depth-first by title. The recursion into a child group runs first, but the child's
     * own title still wins over a match inside it. A null group yields null because of the loop
     * guard.
     */
    private static Preference find(PreferenceGroup group, String title) {
        for (int i = 0; group != null && i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            Preference found = p instanceof PreferenceGroup ? find((PreferenceGroup) p, title) : null;
            if (title.equals(p.getTitle())) return p;
            if (found != null) return found;
        }
        return null;
    }
}
