/*
 * Drives the disk's home activity under Robolectric against the drive API. Each test first creates
 * folders through DalneTiaApi on a worker thread, then opens DalneTiaHomeActivityV3 and waits for
 * the titles to show in its view tree. The static helpers are shared with the move and recycle-bin
 * tests: findView searches the decor view for a shown TextView with an exact text, and await and
 * awaitGone poll it while idling the main looper. longPress and bottomAction drive selection and
 * the bottom bar.
 */
package com.heytap.cloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.edittext.COUIInputView;
import com.heytap.cloud.R;
import com.heytap.cloud.disk.SortOrder;
import com.heytap.cloud.disk.SortType;
import com.heytap.cloud.disk.viewmodel.DalneTiaFeedListViewModel;
import com.heytap.cloud.disk.model.net.bean.RecycleBinListRequestParam;

import com.heytap.cloud.disk.model.net.bean.NewFolderRequestParams;

import java.time.Duration;
import java.util.concurrent.Executors;

import app.netrequest.RequestExecutor;
import cloud.fendarel.CloudRouter;
import disk.network.DalneTiaApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInAccount;

/** The disk's home screen, opened through its route, lists the drive's root folder. */
@RunWith(RobolectricTestRunner.class)
public class DiskHomeTest {

    @Test
    public void routeOpensHomeListingTheRootFolder() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "home@cloud.test");
        // Gives the shadow environment an external storage directory before any screen starts.
        ShadowEnvironment.addExternalDir("emulated");
        // get() blocks until the server has answered, so the folder already exists when the home
        // screen first lists its contents. A failed request surfaces here as an
        // ExecutionException.
        Executors.newSingleThreadExecutor().submit(() -> RequestExecutor.createDefaultService(DalneTiaApi.class)
                .createFolder(new NewFolderRequestParams("Holiday trips", "-1")).execute()).get();

        // Navigation goes through the router by path. Robolectric records the started intent
        // instead of launching it, so the next started intent is read back and its target class
        // checked.
        CloudRouter.getInstance().route("/disk/DalneTiaHomeActivity").navigateWith(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DalneTiaHomeActivityV3.class.getName(), started.getComponent().getClassName());

        // setup() runs create, start, post-create, resume and visible, so the list is attached to
        // a window before await searches it.
        Activity home = Robolectric.buildActivity(DalneTiaHomeActivityV3.class, started).setup().get();
        // await returns false after 30 seconds instead of throwing, so this assertion fails with
        // the message naming what never appeared.
        assertTrue("root folder listed", await(home, "Holiday trips"));
    }

    @Test
    public void selectedFolderIsRenamedThenDeletedToTheRecycleBin() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "edit@cloud.test");
        ShadowEnvironment.addExternalDir("emulated");
        Executors.newSingleThreadExecutor().submit(() -> RequestExecutor.createDefaultService(DalneTiaApi.class)
                .createFolder(new NewFolderRequestParams("Drafts 2019", "-1")).execute()).get();
        // The home screen is reached by its action; the class that resolveActivity finds for that
        // action is set on the intent as its component.
        Intent open = new Intent("cloud.intent.action.dalnetia.home").setPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(DalneTiaHomeActivityV3.class,
                open.setClassName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name)).setup().get();
        assertTrue(await(home, "Drafts 2019"));

        // A long press selects the folder; the bottom bar's rename asks for the new name.
        longPress(home, "Drafts 2019");
        // bottomAction calls the activity's item handler directly instead of tapping the bar, then
        // idles the looper so the rename dialog is shown.
        bottomAction(home, R.id.bottom_item_rename);
        // getLatestDialog returns the dialog shown most recently; the cast fails if the rename
        // dialog is not an AppCompat AlertDialog.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((COUIInputView) rename.findViewById(R.id.edit_input)).getEditText().setText("Drafts 2020");
        // The list refreshes after the rename request returns, so the new title is polled for, not
        // checked at once.
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("renamed in the list", await(home, "Drafts 2020"));

        longPress(home, "Drafts 2020");
        bottomAction(home, R.id.bottom_item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The deleted folder's row must stop being shown; awaitGone gives it 30 seconds.
        assertTrue("gone from the list", awaitGone(home, "Drafts 2020"));
        // The bin is read back from the server, and its first item must be the folder just
        // deleted. An empty list throws inside the worker and surfaces as an ExecutionException
        // from get().
        String recycled = Executors.newSingleThreadExecutor().submit(() -> RequestExecutor.createDefaultService(DalneTiaApi.class)
                .listRecycleBin(new RecycleBinListRequestParam(0)).execute().body().data.getItemList().get(0).getName()).get();
        assertEquals("Drafts 2020", recycled);
    }

    @Test
    public void nameSortInReverseListsTitlesFromZToA() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "names@cloud.test");
        ShadowEnvironment.addExternalDir("emulated");
        // Beta is made first, so the newest-first order the home opens with puts Alpha above it.
        for (String name : new String[]{"Beta plans", "Alpha plans"}) {
            Executors.newSingleThreadExecutor().submit(() -> RequestExecutor.createDefaultService(DalneTiaApi.class)
                    .createFolder(new NewFolderRequestParams(name, "-1")).execute()).get();
            // The 20 ms pause keeps the two folders' creation times apart, so the newest-first
            // order is fixed before sorting.
            Thread.sleep(20);
        }
        Intent open = new Intent("cloud.intent.action.dalnetia.home").setPackage(app.getPackageName());
        DalneTiaHomeActivityV3 home = Robolectric.buildActivity(DalneTiaHomeActivityV3.class,
                open.setClassName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name)).setup().get();
        assertTrue(await(home, "Alpha plans") && await(home, "Beta plans"));

        // The sort menu's name entry starts at the reverse order.
        DalneTiaFeedListViewModel.Companion.get(home).setListSort(SortType.FILE_NAME, SortOrder.REVERSE_ORDER);
        // The new sort is applied asynchronously. Each round advances the main looper's clock by
        // 50 ms, so delayed posts run too, and sleeps 20 ms real time. It stops once Beta is above
        // Alpha or 10 seconds have passed.
        long end = System.currentTimeMillis() + 10_000;
        while (!above(home, "Beta plans", "Alpha plans") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The check is repeated after the loop so a timeout fails with this message.
        assertTrue("Beta listed above Alpha", above(home, "Beta plans", "Alpha plans"));
    }

    /**
     * Compares window positions: the first view counts as above if its top is higher, or if it is
     * on the same row and further left, which covers both list and grid layouts. For example, tops
     * 120 and 300 give true. If either title is missing the result is false, so the caller keeps
     * polling.
     */
    private static boolean above(Activity activity, String first, String second) {
        View a = findView(activity.getWindow().getDecorView(), first);
        View b = findView(activity.getWindow().getDecorView(), second);
        if (a == null || b == null) return false;
        int[] pa = new int[2];
        int[] pb = new int[2];
        a.getLocationInWindow(pa);
        b.getLocationInWindow(pb);
        return pa[1] < pb[1] || (pa[1] == pb[1] && pa[0] < pb[0]);
    }

    /**
     * The matched TextView may not handle long clicks, so the press climbs parent by parent until
     * some view reports it handled the press, typically the row. It stops quietly at the top of
     * the tree or when the text is not found. Idling then runs whatever the press posted.
     */
    static void longPress(Activity activity, String text) {
        View v = findView(activity.getWindow().getDecorView(), text);
        while (v != null && !v.performLongClick()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects the bottom-bar item with the given id by handing its menu item to the activity, then
     * idles so the action's dialog or started activity is in place on return.
     */
    private static void bottomAction(Activity activity, int id) {
        COUINavigationView bar = activity.findViewById(R.id.bottom_navigation_view);
        ((DalneTiaHomeActivityV3) activity).onNavigationItemSelected(bar.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Mirror of await: returns true as soon as no shown TextView with this text remains, checking
     * every 50 ms for up to 30 seconds, and false on timeout.
     */
    static boolean awaitGone(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (findView(activity.getWindow().getDecorView(), text) == null) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Each round first idles the main looper so results posted by background work reach the views,
     * then searches. It sleeps in real time between rounds because responses arrive from other
     * threads, not from the looper's clock. Gives up with false after 30 seconds.
     */
    static boolean await(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (findView(activity.getWindow().getDecorView(), text) != null) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Depth-first in child order, so the first match wins. The match is exact, so "Drafts" does
     * not match "Drafts 2019". isShown rejects views that are hidden themselves or under a hidden
     * ancestor, so a row that has left the list no longer counts.
     */
    static View findView(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findView(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
