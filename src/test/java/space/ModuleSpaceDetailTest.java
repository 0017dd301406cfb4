package space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.heytap.cloud.R;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.dalrania.activity.ModuleRecycleDetailActivity;
import com.heytap.cloud.dalrania.activity.ModuleSpaceDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cloud.fendarel.CloudRouter;
import standin.SpaceHandlers;
import standin.StandInAccount;

/** A module's space screen, opened the way the space management rows open it, and its recycle bin, emptied. */
@RunWith(RobolectricTestRunner.class)
public class ModuleSpaceDetailTest {

    /**
     * Both maps are static, so they are cleared after each test to keep one test's sizes and bin
     * contents away from the next.
     */
    @After
    public void tearDown() {
        SpaceHandlers.MODULE_USED.clear();
        SpaceHandlers.RECYCLE.clear();
    }

    /**
     * Polls up to 400 rounds of 50 ms, about 20 s, until the tagged fragment is a
     * PreferenceFragmentCompat whose screen has at least one row. A fragment with a null or empty
     * screen counts as not ready. The method returns null on timeout, so callers assert non-null.
     */
    private static PreferenceFragmentCompat awaitRows(FragmentActivity screen, String tag) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            if (f instanceof PreferenceFragmentCompat && ((PreferenceFragmentCompat) f).getPreferenceScreen() != null
                    && ((PreferenceFragmentCompat) f).getPreferenceScreen().getPreferenceCount() > 0) {
                return (PreferenceFragmentCompat) f;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Searches depth-first, checking each row's own title before its children. A nested match is
     * searched twice, once to test it and once to return it. Returns null when nothing matches,
     * and the group must not be null.
     */
    private static Preference find(PreferenceGroup group, CharSequence title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (title.equals(p.getTitle())) return p;
            if (p instanceof PreferenceGroup && find((PreferenceGroup) p, title) != null) return find((PreferenceGroup) p, title);
        }
        return null;
    }

    @Test
    public void calendarSpaceShowsUsedOfTotalAndItsRecycleBinOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "space-detail");
        CloudRouter.init(app);
        // The page must show 300 MB against the 5 GB total, and the bin must show its 20 MB. Used
        // space is seeded under "Calender", and the bin under "calendar".
        SpaceHandlers.MODULE_USED.put("Calender", 300L * 1024 * 1024);
        SpaceHandlers.RECYCLE.put("calendar", 20L * 1024 * 1024);

        // A plain FragmentActivity serves as the launcher. navigateWith's start is only recorded
        // by its shadow, so the intent must be built into the real screen by hand.
        Activity rows = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CloudRouter.getInstance().route("/homepage/CloudModuleSpaceDetailActivity").withString("module", "calendar").navigateWith(rows);
        Intent opened = shadowOf(rows).getNextStartedActivity();
        assertEquals(ModuleSpaceDetailActivity.class.getName(), opened.getComponent().getClassName());
        ModuleSpaceDetailActivity screen = Robolectric.buildActivity(ModuleSpaceDetailActivity.class, opened).setup().get();

        PreferenceFragmentCompat detail = awaitRows(screen, "ModuleSpaceDetailActivity");
        assertNotNull("the module's space shows", detail);
        Preference space = detail.findPreference("CALENDAR");
        // The summary reads "used | total": 300 MB | 5 GB, where 5 GB is 5 × 1024³ = 5,368,709,120
        // bytes.
        assertEquals(UnitConversionUtils.formatSize(300L * 1024 * 1024) + " | " + UnitConversionUtils.formatSize(5L * 1024 * 1024 * 1024),
                space.getSummary().toString());

        // Clicking the bin row records a start of ModuleRecycleDetailActivity, which is then built
        // from that intent.
        find(detail.getPreferenceScreen(), app.getString(R.string.module_recycle_bin)).performClick();
        Intent bin = shadowOf(screen).getNextStartedActivity();
        assertEquals(ModuleRecycleDetailActivity.class.getName(), bin.getComponent().getClassName());
        ModuleRecycleDetailActivity recycle = Robolectric.buildActivity(ModuleRecycleDetailActivity.class, bin).setup().get();
        PreferenceFragmentCompat binRows = awaitRows(recycle, "ModuleRecycleDetailActivity");
        assertNotNull("the recycle bin shows", binRows);
        assertNotNull(find(binRows.getPreferenceScreen(), app.getString(R.string.module_recycle_delete_all)));
        // The bin must show the 20 MB seeded for "calendar" as some row's summary.
        assertNotNull(findSummary(binRows.getPreferenceScreen(), UnitConversionUtils.formatSize(20L * 1024 * 1024)));

        // Emptying the bin: the user confirms, the account check passes, the bin shows nothing left.
        find(binRows.getPreferenceScreen(), app.getString(R.string.module_recycle_delete_all)).performClick();
        // Waits up to 200 × 20 ms, about 4 s, until the latest dialog is a showing AlertDialog
        // whose neutral button is visible. That button is clicked next, so clicking before it
        // appears would fail.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The emptied bin is recognised by a summary equal to the formatted zero size.
        String empty = UnitConversionUtils.formatSize(0);
        // Polls up to 300 × 20 ms, about 6 s, for the delete to finish and the row to update.
        for (int i = 0; i < 300 && findSummary(binRows.getPreferenceScreen(), empty) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the emptied bin shows no size", findSummary(binRows.getPreferenceScreen(), empty));
        assertFalse(SpaceHandlers.RECYCLE.containsKey("calendar"));
    }

    @Test
    public void contactsSpaceNamesContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "space-contacts");
        CloudRouter.init(app);
        // 12 MB under "Contact" gives the contacts module a space for the "contact" route extra to
        // show.
        SpaceHandlers.MODULE_USED.put("Contact", 12L * 1024 * 1024);

        Activity rows = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CloudRouter.getInstance().route("/homepage/CloudModuleSpaceDetailActivity").withString("module", "contact").navigateWith(rows);
        ModuleSpaceDetailActivity screen = Robolectric.buildActivity(ModuleSpaceDetailActivity.class,
                shadowOf(rows).getNextStartedActivity()).setup().get();
        PreferenceFragmentCompat detail = awaitRows(screen, "ModuleSpaceDetailActivity");
        assertNotNull("the module's space shows", detail);
        // The row is matched by a literal English title, so this relies on the default-locale
        // strings.
        assertNotNull(find(detail.getPreferenceScreen(), "View contacts in the cloud"));
    }

    @Test
    public void theSpaceShowsAgainWhenTheUserComesBackOnlineAfterAFailedReload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "space-back-online");
        CloudRouter.init(app);
        SpaceHandlers.MODULE_USED.put("Calender", 300L * 1024 * 1024);

        Activity rows = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CloudRouter.getInstance().route("/homepage/CloudModuleSpaceDetailActivity").withString("module", "calendar").navigateWith(rows);
        ActivityController<ModuleSpaceDetailActivity> controller =
                Robolectric.buildActivity(ModuleSpaceDetailActivity.class, shadowOf(rows).getNextStartedActivity()).setup();
        PreferenceFragmentCompat detail = awaitRows(controller.get(), "ModuleSpaceDetailActivity");
        assertNotNull("the module's space shows", detail);
        // The space's container is captured while it shows; coming back online must put the
        // fragment's view back inside this same container.
        View container = controller.get().findViewById(R.id.account_fragment_container);

        // The user leaves the page offline and comes back: the reload fails and the error view shows.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network info makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        controller.pause().stop().start().resume();
        // The error view takes the space's place by detaching the fragment's view, so a null
        // parent is the sign. This polls up to 200 × 20 ms.
        for (int i = 0; i < 200 && detail.getView().getParent() != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull("the error view replaced the space", detail.getView().getParent());

        // Back online, the user leaves and comes back again: the space shows again.
        shadowOf(cm).setActiveNetworkInfo(online);
        controller.pause().stop().start().resume();
        View shown = null;
        for (int i = 0; i < 200 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The fragment is looked up again each round because the reload may replace it. It
            // counts only when its view sits in the original container.
            Fragment f = controller.get().getSupportFragmentManager().findFragmentByTag("ModuleSpaceDetailActivity");
            shown = f != null && f.getView() != null && f.getView().getParent() == container ? f.getView() : null;
            Thread.sleep(20);
        }
        assertNotNull("the module's space shows again", shown);
    }

    /**
     * Works like find but matches the summary's string form, so a styled summary also matches.
     * Rows with no summary are skipped.
     */
    private static Preference findSummary(PreferenceGroup group, String summary) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (p.getSummary() != null && summary.equals(p.getSummary().toString())) return p;
            if (p instanceof PreferenceGroup && findSummary((PreferenceGroup) p, summary) != null) return findSummary((PreferenceGroup) p, summary);
        }
        return null;
    }
}
