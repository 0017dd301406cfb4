/*
 * Seeds HomeHandlers and RedDotHandlers with an archive tip, a red dot node that is valid from a
 * day before now to a day after, and a banner whose URLs use the base URL returned by sign-in. It
 * then launches the home activity under the zh-rCN qualifier. Three polling loops run in order:
 * for the main tab, for the space card text with its red dot, and for the banner item with the tip
 * text. Each pass sleeps 50 ms and idles the main looper. The size checks at the end run only
 * after all the content has appeared.
 */
package com.heytap.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.heytap.cloud.clouddata.fragment.HomePageMainTabFragment;
import com.heytap.cloud.homepage.banner.HomeBannerAdapter;
import com.heytap.cloud.homepage.banner.HomeBannerItem;
import com.heytap.cloud.home.ui.CloudSettingsActivity2;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cloud.fendarel.CloudRouter;
import lifecycle.InitActivityLifecycleObserver;
import standin.HomeHandlers;
import standin.RedDotHandlers;
import standin.StandInAccount;

/**
 * The home screen, opened from the launcher icon by a signed-in user (a phone in Chinese) who agreed to the privacy
 * agreement; the server's space-upgrade red dot shows on its cloud space card, its banner and its archive tip on the home.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void launcherOpensTheHomeScreenOnItsMainTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject tip = new JsonObject();
        tip.addProperty("displayable", true);
        tip.addProperty("tag", "pre_notify");
        tip.addProperty("text", "Unused data will be archived soon");
        tip.addProperty("okButton", "Keep it");
        HomeHandlers.putTip("archive", "home", tip);
        JsonObject upgradeDot = new JsonObject();
        upgradeDot.addProperty("nodeId", "cloud_elvotec_main_page_upgrade_cloud_elrerel");
        upgradeDot.addProperty("configNode", true);
        // 86,400,000 ms is 24 hours, so the current time falls in the middle of the dot's window.
        upgradeDot.addProperty("beginTime", System.currentTimeMillis() - 86_400_000L);
        upgradeDot.addProperty("endTime", System.currentTimeMillis() + 86_400_000L);
        RedDotHandlers.put(upgradeDot);
        // The banner URLs use the host returned by sign-in, and the later assertion expects the
        // same host-prefixed image URL back.
        String host = StandInAccount.signIn(app, "home@cloud.test").baseUrl();
        JsonObject banner = new JsonObject();
        banner.addProperty("imageUrl", host + "/banner/spring.png");
        banner.addProperty("linkUrl", host + "/web/spring");
        banner.addProperty("appType", "1");
        HomeHandlers.putBanner(banner);
        // What AppInitManager's core init registers (the manifest does not name the Application yet).
        app.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());
        CloudRouter.init(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, "com.heytap.cloud.home.ui.CloudLauncherActivity"))
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.launcher"));
        try (ActivityController<CloudSettingsActivity2> controller =
                     Robolectric.buildActivity(CloudSettingsActivity2.class, launch).setup()) {
            // The agreement check asks the server on a worker before the page fills in.
            Fragment tab = null;
            // Polls for at most 400 × 50 ms, about 20 seconds.
            for (int i = 0; i < 400 && tab == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                tab = controller.get().getSupportFragmentManager()
                        .findFragmentByTag(HomePageMainTabFragment.class.getName());
            }
            assertNotNull("the launcher entry shows the main tab", tab);
            // setup drives the activity to resumed, and the tab fragment should have followed it
            // there.
            assertTrue(tab.isResumed());
            assertNotNull(tab.requireView().findViewById(com.heytap.cloud.R.id.bottom_navigation));
            // the space card fills in, then shows the red dot that the app fetched after sign-in
            TextView used = null;
            View dot = null;
            // Keeps polling, for at most about 40 seconds, while the used-space text view is
            // missing or empty or the red dot is not yet visible.
            for (int i = 0; i < 800 && (used == null || used.getText().length() == 0 || dot.getVisibility() != View.VISIBLE); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                used = controller.get().findViewById(com.heytap.cloud.R.id.tv_used);
                dot = controller.get().findViewById(com.heytap.cloud.R.id.tv_space_v_red_dot);
            }
            assertTrue("the home shows the cloud space card", used != null && used.getText().length() > 0);
            assertEquals(View.VISIBLE, dot.getVisibility());
            // the server's banner and its archive tip show on the home
            ViewPager pager = null;
            String bannerImage = null;
            ArrayList<View> tips = new ArrayList<>();
            for (int i = 0; i < 400 && (bannerImage == null || tips.isEmpty()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                pager = controller.get().findViewById(com.heytap.cloud.R.id.banner_pager);
                // The pager is null until the banner card is inflated; its adapter is cast to
                // HomeBannerAdapter to read the first item's image URL.
                HomeBannerItem first = pager == null ? null : ((HomeBannerAdapter) pager.getAdapter()).getItem(0);
                bannerImage = first == null ? null : first.getImageUrl();
                // findViewsWithText matches views whose text contains the string, ignoring case,
                // and appends to the list on every pass, so only whether the list is empty and its
                // first entry are checked.
                controller.get().getWindow().getDecorView().findViewsWithText(tips, "Unused data will be archived soon", View.FIND_VIEWS_WITH_TEXT);
            }
            assertEquals(host + "/banner/spring.png", bannerImage);
            assertEquals(View.VISIBLE, pager.getVisibility());
            // A non-zero width and height show that layout actually ran, not only that the view is
            // marked visible.
            assertTrue("the banner card is drawn", pager.getWidth() > 0 && pager.getHeight() > 0);
            assertTrue("the home shows the tip", !tips.isEmpty() && tips.get(0).isShown());
            assertTrue("the red dot is drawn", dot.getWidth() > 0 && dot.getHeight() > 0);
        }
    }
}
