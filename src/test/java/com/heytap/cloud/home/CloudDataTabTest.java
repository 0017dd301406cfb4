/*
 * Signs in through StandInAccount, launches CloudSettingsActivity2 with a launcher intent, waits
 * for HomePageMainTabFragment, and switches its bottom navigation to the cloud data tab. Each test
 * then searches the nested fragments and the view tree for what it expects. Robolectric's main
 * looper runs only when idled, so every wait goes through await, which sleeps and idles until a
 * lookup returns non-null. Photos put into AlbumDataHandlers are cleared in a finally block, so a
 * failing assertion does not leave them for the next test.
 */
package com.heytap.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationBarView;
import com.heytap.cloud.R;
import com.heytap.cloud.clouddata.fragment.DalraNiaMainFragment;
import com.heytap.cloud.clouddata.fragment.HomePageMainTabFragment;
import com.heytap.cloud.clouddata.widget.view.AlbumThumbnailView;
import com.heytap.cloud.home.ui.CloudSettingsActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Supplier;

import cloud.fendarel.CloudRouter;
import lifecycle.InitActivityLifecycleObserver;
import standin.AlbumDataHandlers;
import standin.StandInAccount;

/** The home screen's cloud data tab: the album module shows its photos; the sort entry opens the panel that lists the modules by name. */
@RunWith(RobolectricTestRunner.class)
public class CloudDataTabTest {

    /**
     * Polls up to 800 times with a 50 ms sleep (about 40 seconds) and returns null on timeout
     * instead of throwing, so callers assert non-null. The lookup runs before the first sleep, so
     * an object that already exists returns at once; each later pass sleeps first, giving worker
     * threads time to post, then idles the main looper to run what they posted.
     */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        T t = null;
        for (int i = 0; i < 800 && (t = found.get()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return t;
    }

    /**
     * Depth-first search that returns the first fragment of the given type in fragment-list order.
     * It descends only into added fragments, since getChildFragmentManager throws for a fragment
     * that is not attached.
     */
    private static Fragment findIn(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment inner = f.isAdded() ? findIn(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose text has the same characters; contentEquals
     * also matches styled CharSequence text.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Returns the first view of the type whose own visibility flag is VISIBLE; the visibility of
     * its parents is not checked.
     */
    private static View findView(View v, Class<?> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = findView(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void theAlbumModuleShowsItsPhotosAsThumbnails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "album-tab@cloud.test");
        AlbumDataHandlers.putPhoto("photo-1", 1, "beach.jpg");
        try {
            app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
            CloudRouter.init(app);
            // The referrer marks the launch as coming from the home screen launcher.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(app, "com.heytap.cloud.home.ui.CloudLauncherActivity"))
                    .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.launcher"));
            try (ActivityController<CloudSettingsActivity2> controller =
                         Robolectric.buildActivity(CloudSettingsActivity2.class, launch).setup()) {
                CloudSettingsActivity2 home = controller.get();
                // The main tab is registered under its class name as the fragment tag.
                Fragment tab = await(() -> home.getSupportFragmentManager().findFragmentByTag(HomePageMainTabFragment.class.getName()));
                assertNotNull(tab);
                ((NavigationBarView) tab.requireView().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.home_tab_item_dalrania);
                // Stays null until the fragment, its view and a visible thumbnail all exist, so
                // await keeps polling through each stage.
                View thumbnail = await(() -> {
                    Fragment f = findIn(tab.getChildFragmentManager(), DalraNiaMainFragment.class);
                    return f != null && f.getView() != null ? findView(f.getView(), AlbumThumbnailView.class) : null;
                });
                assertNotNull("the album module shows a thumbnail", thumbnail);
            }
        } finally {
            AlbumDataHandlers.clear();
        }
    }

    @Test
    public void aReloadThatFailsAfterSortingKeepsTheModulesShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "sort-offline@cloud.test");
        AlbumDataHandlers.putPhoto("photo-1", 1, "beach.jpg");
        try {
            app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
            CloudRouter.init(app);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(app, "com.heytap.cloud.home.ui.CloudLauncherActivity"))
                    .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.launcher"));
            try (ActivityController<CloudSettingsActivity2> controller =
                         Robolectric.buildActivity(CloudSettingsActivity2.class, launch).setup()) {
                CloudSettingsActivity2 home = controller.get();
                Fragment tab = await(() -> home.getSupportFragmentManager().findFragmentByTag(HomePageMainTabFragment.class.getName()));
                assertNotNull(tab);
                ((NavigationBarView) tab.requireView().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.home_tab_item_dalrania);
                // Returns the fragment, not the thumbnail, so its view can be checked after the
                // reload; waiting for the thumbnail makes sure the modules were shown before the
                // network drops.
                Fragment cloudData = await(() -> {
                    Fragment f = findIn(tab.getChildFragmentManager(), DalraNiaMainFragment.class);
                    return f != null && f.getView() != null && findView(f.getView(), AlbumThumbnailView.class) != null ? f : null;
                });
                assertNotNull("the album module shows", cloudData);

                // The new order was saved, then the network drops; the panel's completion reloads the page.
                ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null active network makes the connectivity service report no connection for
                // the reload that follows.
                shadowOf(cm).setActiveNetworkInfo(null);
                Bundle saved = new Bundle();
                saved.putBoolean("click_complete", true);
                // The result key is the panel's own tag, and click_complete set to true is the
                // completion that triggers the reload.
                home.getSupportFragmentManager().setFragmentResult("TAG_CLOUD_DATA_EDIT_SORT_FRAGMENT", saved);
                // A fixed wait of about three seconds with no early exit, because the expected
                // outcome is that nothing changes, so there is no condition to wait for.
                for (int i = 0; i < 60; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals("the modules stay shown", View.VISIBLE,
                        cloudData.requireView().findViewById(R.id.bounce_layout).getVisibility());
            }
        } finally {
            AlbumDataHandlers.clear();
        }
    }

    @Test
    public void sortEntryOpensThePanelWithTheModulesNamed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "sort@cloud.test");
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
        CloudRouter.init(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, "com.heytap.cloud.home.ui.CloudLauncherActivity"))
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.launcher"));
        try (ActivityController<CloudSettingsActivity2> controller =
                     Robolectric.buildActivity(CloudSettingsActivity2.class, launch).setup()) {
            CloudSettingsActivity2 home = controller.get();
            Fragment tab = await(() -> home.getSupportFragmentManager().findFragmentByTag(HomePageMainTabFragment.class.getName()));
            assertNotNull(tab);
            NavigationBarView nav = tab.requireView().findViewById(R.id.bottom_navigation);
            nav.setSelectedItemId(R.id.home_tab_item_dalrania);
            Fragment cloudData = await(() -> {
                Fragment f = findIn(tab.getChildFragmentManager(), DalraNiaMainFragment.class);
                return f != null && f.getView() != null ? f : null;
            });
            assertNotNull("the cloud data tab shows", cloudData);
            Toolbar toolbar = cloudData.requireView().findViewById(R.id.top_toolbar);
            // Fires the action_more menu item as a tap would, which is the sort entry under test.
            toolbar.getMenu().performIdentifierAction(R.id.action_more, 0);

            // The panel row should show the same string as GALLERY's title resource.
            String album = app.getString(com.heytap.cloud.clouddata.domain.DalraNiaModuleType.GALLERY.getTitleRes());
            TextView row = await(() -> {
                Fragment panel = home.getSupportFragmentManager().findFragmentByTag("TAG_CLOUD_DATA_EDIT_SORT_FRAGMENT");
                // Searches from the root of the panel view's window, so the row is found anywhere
                // in that window and not only inside the fragment's own view.
                return panel != null && panel.getView() != null ? findText(panel.getView().getRootView(), album) : null;
            });
            assertNotNull("the panel lists the album by name", row);
        }
    }
}
